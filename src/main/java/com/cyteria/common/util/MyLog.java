/*
 * Writes tagged messages at levels d, e, i, v and w to plain-text files under AppPaths.LOG_DIR,
 * with one folder per day and one file per day and tag. Each public level method turns its message
 * into a string and calls log. While the switches are on, log passes the level, tag and text to
 * writeLogtoFile, which appends one timestamped line and opens and closes the file on every call.
 */
package com.cyteria.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPaths;

/**
 * 自定义日志工具类
 */
@SuppressLint("SimpleDateFormat")
public class MyLog {
    /**
     * MYLOG_WRITE_TO_FILE copies this value once, at class initialization, so it does not follow
     * later changes to this field.
     */
    private static Boolean MYLOG_SWITCH = true;
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;// 是否写入文件
    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    private static String MYLOGFILEName = "DasFaceDetectorLog.txt";// 本类输出的日志文件名称
    /**
     * Both formatters are shared static instances. SimpleDateFormat is not thread-safe, and these
     * are used only inside the synchronized writeLogtoFile.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式
    public Context context;

    private MyLog() {
    }

    public static void d(String targetName, Object msg) {
        // A null msg makes toString throw NullPointerException; String arguments bind to the
        // String overloads further down instead.
        log(targetName, msg.toString(), 'd');
    }

    public static void e(String targetName, Object msg) {
        log(targetName, msg.toString(), 'e');
    }

    /**
     * 获取错误堆栈
     */
    private static String getErrorMsg(Throwable throwable) {
        final StringBuilder sb = new StringBuilder();
        // Builds the class name and message, then one "at Class.method(File:line)" line per stack
        // frame; causes and suppressed exceptions are left out.
        sb.append(throwable.getClass().getName()).append(":");
        sb.append(throwable.getMessage()).append("\n");
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            sb.append("at ").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName())
                    .append("(").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber())
                    .append(")").append("\n");
        }
        return sb.toString();
    }

    public static void i(String targetName, Object msg) {
        log(targetName, msg.toString(), 'i');
    }

    /**
     * 根据tag, msg和等级，将日志写入文件
     */
    private static void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            if ('e' == level && (('e' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
            } else if ('w' == level && (('w' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
            } else if ('d' == level && (('d' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
            } else {
            }
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile(String.valueOf(level), tag, msg);
        }
    }

    public static void v(String targetName, Object msg) {
        log(targetName, msg.toString(), 'v');
    }

    public static void w(String targetName, Object msg) {
        log(targetName, msg.toString(), 'w');
    }

    /**
     * 打开日志文件并写入日志
     */
    private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
        Date nowtime = new Date();
        // For a day D and tag "Ble", the line goes to LOG_DIR/D/D + "Ble.txt", so each tag gets
        // its own file and each day starts a new folder.
        String name = logfile.format(nowtime);
        //生成指定目录的指定日期的文件夹
        File dir = new File(AppPaths.LOG_DIR + File.separator + name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, createNewFile
            // below throws IOException.
            dir.mkdirs();
        }
        File file = new File(AppPaths.LOG_DIR + File.separator + name, name + tag + ".txt");
        try {
            if (!file.exists()) { // 文件不存在则创建
                file.createNewFile();
            }
            // Append mode keeps earlier lines, and the finally block closes the writer even if
            // append fails.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8"); // 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            try {
                out.append(myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag
                        + "    " + text + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O failures are printed and swallowed, so they do not propagate to the caller.
            e.printStackTrace();
        }
    }
    public static void d(String targetName, String msg) {
        log(targetName, msg,'d');
    }
    public static void e(String targetName, String msg) {
        log(targetName, msg,'e');
    }
    public static void i(String targetName, String msg) {
        log(targetName, msg,'i');
    }

    public static void v(String targetName, String msg) {
        log(targetName, msg,'v');
    }
    public static void w(String targetName, String msg) {
        log(targetName, msg,'w');
    }

    public static void e(String targetName, String msg,Throwable throwable){
        // The message and the formatted stack trace are joined with a colon and logged at level e.
        log(targetName, msg + ":" + getErrorMsg(throwable),'e');
    }
}
