/*
 * Collects unrelated static helpers: byte-array comparison and integer decoding with a selectable
 * byte order, run-length share segments, dotted version comparison, validators for ports, phone
 * numbers, IPs and MACs, file helpers, dp conversion, and queries about which task or app is in
 * front. The methods share no state and do not call one another; isPhoneNo delegates part of its
 * check to StringUtils.
 */
package com.cyteria.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共的一些东西
 */
public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * @param firstStart  first的起始位置
     * @param secondStart second的起始位置
     * @return 是否相等
     */
    public static boolean arrayCmp(byte[] first, byte[] second, int firstStart, int secondStart, int length) {
        // Compares length bytes starting at the two offsets. A length of 0 returns true, and a
        // range that runs past either array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < length; i++) {
            if (first[firstStart + i] != second[secondStart + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将字节数组转换成整数
     * @param data        字节数组
     * @param startBitPos 起始字节位置
     * @param bitLen      字节长度
     * @param format      1，大端模式，其他，小端模式
     * @return
     */
    public static int byteArrayToInt(byte[] data, int startBitPos, int bitLen, int format) {
        int value = 0x0;
        int holder = 0x0;

        if (format == 1) {
            for (int i = 0; i < bitLen; i++) {
                holder = data[startBitPos + i] & 0xFF;
                // Big-endian: each new byte shifts the earlier ones up, so {0x01, 0x02} gives
                // 0x0102 = 258.
                value = value << 8 | holder;
            }
        } else {
            for (int i = 0; i < bitLen; i++) {
                holder = data[startBitPos + i] & 0xFF;
                // Little-endian: byte i lands at bit 8*i, so {0x01, 0x02} gives 0x0201 = 513.
                // Results are exact for bitLen up to 4, and with 4 bytes a top byte of 0x80 or
                // more makes the int negative.
                value = value | holder << i * 8;
            }
        }
        return value;
    }

    /**
     * 将字节数组转换成长整数
     * @param data        字节数组
     * @param startBitPos 起始字节位置
     * @param bitLen      字节长度
     * @param format      1，大端模式，其他，小端模式
     * @return
     */
    public static long byteArrayToLong(byte[] data, int startBitPos, int bitLen, int format) {
        long value = 0x0;
        long holder = 0x0;

        if (format == 1) {
            for (int i = 0; i < bitLen; i++) {
                holder = data[startBitPos + i] & 0xFF;
                value = value << 8 | holder;
            }
        } else {
            for (int i = 0; i < bitLen; i++) {
                holder = data[startBitPos + i] & 0xFF;
                // holder is a long, so the shift is 64-bit and up to 8 bytes fit. {0xFF, 0xFF,
                // 0xFF, 0xFF} read little-endian gives 4294967295, not -1.
                value |= holder << i * 8;
            }
        }
        return value;
    }

    /**
     * 数值为整数时去掉小数部分
     */
    public static String deleteZero(String data) {
        // Parses through float, so "5.0" returns "5" and "5.50" is returned unchanged. Non-numeric
        // text throws NumberFormatException, and null throws NullPointerException.
        float mFloat = Float.valueOf(data);
        int mInt = (int) mFloat;
        if (mFloat - mInt == 0) {
            return mInt + "";
        }
        return data;
    }

    /*
     * 计算字节数组前len个字节(按无符号)之和
     */
    public static int sumByteArr(byte[] data, int len) {
        int nSum = 0;
        int nByte = 0;
        for (int i = 0; i < len; i++) {
            // Each byte is masked to 0..255 before it is added, so {0xFF, 0x01} sums to 256 rather
            // than 0.
            nByte = data[i] & 0xFF;
            nSum += nByte;
        }
        return nSum;
    }

    /*
     * 获取连续出现的数据占比
     */
    public static List<float[]> calculateContinuousDataPercentage(

            List<Integer> data) {
        List<float[]> outputData = new ArrayList<float[]>();

        if (data == null || data.isEmpty())
            return outputData;

        int item = 1;
        int size = data.size();
        float tempStart = 0;
        int last = data.get(0);
        // Each entry is {value, start, share}. share is the run length divided by size, rounded
        // half-up to four places, and start is the sum of the earlier shares. For example, [1, 1,
        // 2] yields {1, 0, 0.6667} and {2, 0.6667, 0.3333}.
        float[] tempEnd = {last, 0f, 0f};
        // The loop starts at index 1, so a one-element list produces an empty result.
        for (int i = 1; i < size; i++) {
            int tmp = data.get(i);
            // A run closes when the value changes or at the last index. At the last index, an
            // equal value is first counted into the current run; a different value closes the run
            // and then adds its own one-element run.
            if (tmp != last || i == size - 1) {
                if (i == size - 1 && tmp == last) {
                    item += 1;
                }
                tempEnd[1] = tempStart;
                tempEnd[2] = BigDecimal.valueOf(item).divide(BigDecimal.valueOf(size), 4, RoundingMode.HALF_UP).floatValue();
                tempStart = tempEnd[1] + tempEnd[2];
                outputData.add(tempEnd);
                // item is reset to 0 and then incremented below, so the new run's count starts at
                // 1 for the current element.
                item = 0;

                tempEnd = new float[]{tmp, 0f, 0f};
                if (i == size - 1 && tmp != last) {
                    tempEnd[1] = tempStart;
                    tempEnd[2] = BigDecimal.valueOf(1).divide(BigDecimal.valueOf(size), 4, RoundingMode.HALF_UP).floatValue();
                    outputData.add(tempEnd);
                }
            }
            item += 1;
            last = tmp;
        }
        return outputData;
    }

    /**
     * 比较两个版本
     */
    public static int compareVersion(String oldVersionName, String newVersionName) {
        // Equal strings, including two nulls, return 0 before any parsing.
        if (TextUtils.equals(oldVersionName, newVersionName)) {
            return 0;
        }
        try {

            String[] strs = oldVersionName.split("\\.");
            String[] strs2 = newVersionName.split("\\.");

            new StringBuilder().append("compareVersion==").append(strs.length);
            new StringBuilder().append("compareVersion==").append(strs2.length);

            int min = Math.min(strs.length, strs2.length);
            int tailResult = 0;
            int result = 0;
            new StringBuilder().append("verTag2=2222=").append(strs[0]);
            // Compares numeric segments from left to right and stops at the first difference.
            // "1.10" against "1.9" gives 1, because 10 > 9, meaning the old version is higher.
            for (int i = 0; i < min; i++) {
                int diff = Integer.parseInt(strs[i]) - Integer.parseInt(strs2[i]);
                if (diff != 0) {
                    result = diff > 0 ? 1 : -1;
                    break;
                }
            }

            // When the shared prefix is equal, the extra segments decide. A positive extra segment
            // in the old version gives 1 and one in the new version gives -1, so "1.0" against
            // "1.0.0" gives 0 and "1.0.1" against "1.0" gives 1.
            if (result == 0) {
                for (int i = min; i < strs.length; i++) {
                    int part = Integer.parseInt(strs[i]);
                    if (part > 0) {
                        tailResult = 1;
                        break;
                    }
                }

                for (int i = min; i < strs2.length; i++) {
                    int part = Integer.parseInt(strs2[i]);
                    if (part > 0) {
                        tailResult = -1;
                        break;
                    }
                }
                result = tailResult;
            }

            return result;
        } catch (Exception e) {
            // A non-numeric segment or a null argument lands here and reports 0, the same result
            // as equal versions.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 将String列表转换为Int列表
     */
    public static List<Integer> convertStringListToIntList(List<String> strArr) {

        List<Integer> list = new ArrayList<Integer>();
        if (strArr == null || strArr.size() == 0) {
            return list;
        }
        for (String item : strArr) {
            // A non-numeric item throws NumberFormatException out of the method, while a null or
            // empty list gives an empty result.
            list.add(Integer.parseInt(item));
        }
        return list;
    }

    /*
     * 将文件内容编码为base64字符串返回
     */
    public static String encodeBase64File(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream inputFile = new FileInputStream(file);
                // The whole file is read with one read call into a buffer sized from
                // file.length(). Flag 0 is Base64.DEFAULT, which inserts line breaks into the
                // output. A missing file or any exception returns an empty string.
                byte[] buffer = new byte[(int) file.length()];
                inputFile.read(buffer);
                inputFile.close();
                return Base64.encodeToString(buffer, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /*
     * 获取文件名
     */
    public static String getFileName(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        int start = file.lastIndexOf("/");
        int stop = file.lastIndexOf(".");
        String name = null;
        // Returns the text between the last '/' and the last '.', so "/a/b/report.pdf" gives
        // "report". A path with no slash, no dot, or a last dot before the last slash returns
        // null.
        if (start == -1 || stop == -1 || stop < start) {
            return null;
        }
        name = (file.substring(start + 1, stop));

        return name;
    }

    public static String getStackTrace(Exception ex) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Sends the printStackTrace output into a string instead of stderr.
        ex.printStackTrace(printWriter);
        return result.toString();
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据窗口大小dp转换相应比例PX值
     */
    public static int dipTopx(Context context, float dpValue) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        System.out.println("系统dpi = " + dpi);
        // The scale is 640 divided by the device dpi, so it shrinks as density rises: 10 dp
        // becomes 20 at 320 dpi and 10 at 640 dpi. The cast truncates without rounding.
        final float scale = 640f / context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dpValue * scale);
    }

    /**
     * 判断指定Activity是否位于栈顶
     */
    public static boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of getRunningTasks(1) and compares its top activity's class name
        // with cls. An empty task list makes get(0) throw.
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        String cmpNameTemp = runningTaskInfo.topActivity.getClassName();
        if (cmpNameTemp.equals(cls.getName())) {
            return true;
        }
        return false;
    }

    public static boolean isPort(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(data);
        // 1-65535
        if (isNum.matches() && data.length() < 6 &&
                (Integer.valueOf(data) >= 1 && Integer.valueOf(data) <= 65535)) {
            return true;
        }
        return false;
    }

    /*
     * 判断是不是手机号
     */

    public static boolean isPhoneNo(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return false;
        }
        if (!StringUtils.isRightPhone(phone)) {
            return false;
        }



        // Whatever StringUtils.isRightPhone accepts, the method returns true only for strings of
        // exactly 11 characters.
        if (phone.length() != 11) {
            return false;
        }



        return true;
    }

    public static boolean isMAC(String mac) {
        Pattern pattern = Pattern.compile("[A-Fa-f0-9]{6}");
        Matcher m = pattern.matcher(mac);
        // find() looks for any six consecutive hex characters anywhere in the string, so
        // "xx1A2b3Czz" passes. A null mac throws.
        return m.find();
    }

    /**
     * 根据门名称得到门类型
     */
    public static byte getDoorByte(String data) {

        int item = Integer.valueOf(data);
        // Maps 1, 2 and 3 to the single-bit masks 0x02, 0x04 and 0x08. Any other number gives
        // 0x01, and non-numeric text throws NumberFormatException.
        switch (item) {
            case 1:
                return 0x02;
            case 2:
                return 0x04;
            case 3:
                return 0x08;
        }
        return 0x01;
    }

    /**
     * 格式化小睡时长文本
     */
    public static String formatNapTime(String data) {
        if (TextUtils.isEmpty(data)) {
            return "30分钟";
        }
        // A value with a colon keeps only the part before the first colon, so "45:00" gives
        // "45分钟". A value containing the unit loses one leading zero, so "05分钟" gives "5分钟". Empty
        // or other text falls back to "30分钟".
        if (data.contains(":")) {
            int timeEnd = data.indexOf(":");
            return data.substring(0, timeEnd) + "分钟";
        } else if (data.contains("分钟")) {
            if (data.startsWith("0")) {
                return data.substring(1);
            }
            return data;
        }
        return "30分钟";
    }
    public static String getBatteryLife(int power){
        // Treats a full charge as 540 minutes. Power 50 gives 270 minutes, so h = 4 and m = 30 and
        // the result is "4小时30分". Whole hours leave out the minutes part.
        int l = 54*10*power/100;
        int h = l /60;
        int m = l %60;
        if(m>0){
            return h+"小时"+m+"分" ;
        }else {
            return h+"小时";
        }
    }


    public static Uri toUri(Context context, String path) {
        // From API 24, the URI comes from the FileProvider whose authority is the package name
        // plus ".FileProvider", and getUriForFile throws if no provider declares that authority.
        // Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".FileProvider",
                    new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    public static String getErrorMsg(Throwable throwable) {
        StringBuilder message = new StringBuilder();
        message.append(throwable.getClass().getName());
        message.append(":");
        message.append(throwable.getMessage());
        message.append("\n");
        // Writes one "at Class.method(File:line)" line per stack frame. Unlike getStackTrace, it
        // does not include causes or suppressed exceptions.
        for (StackTraceElement element : throwable.getStackTrace()) {
            message.append("at ");
            message.append(element.getClassName());
            message.append(".");
            message.append(element.getMethodName());
            message.append("(");
            message.append(element.getFileName());
            message.append(":");
            message.append(element.getLineNumber());
            message.append(")");
            message.append("\n");
        }
        return message.toString();
    }

    public static boolean isHardWareWork(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            boolean hardWareA = view.isHardwareAccelerated();
            int layerType = view.getLayerType();
            // Returns true only when the view is hardware accelerated and its layer is not set to
            // software. API 11 is the first level with these View methods.
            if (hardWareA && layerType != View.LAYER_TYPE_SOFTWARE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据旋转角度旋转图片。
     */
    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 执行图片的旋转动作
        matrix.postRotate(degree);
        // 创建并返回旋转后的位图对象
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap can return the source itself when the matrix leaves it unchanged, so the
        // source is recycled only when a new bitmap comes back. After a new bitmap is returned,
        // the passed bitmap is no longer usable.
        if (b != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return b;
    }

    /**
     * 判断指定包名的应用是否在前台
     *
     * @param packageName 包名
     */
    public static boolean isAppRunForeground(Context context, String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Reads only the top task. A missing service, an empty list, an empty package name
                // or any exception returns false.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                if (runningTaskInfos.size() > 0) {
                    String topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                    if (!TextUtils.isEmpty(topPackageName)) {
                        return topPackageName.equals(packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 判断当前应用是否已退到后台(栈顶为其他应用)
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            // Returns true only when the top task belongs to another package. An empty task list
            // or a null top activity gives false.
            return topActivity != null && !TextUtils.isEmpty(topActivity.getPackageName())
                    && !topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    // 判断是否为ip

    public static boolean isIP(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        if (ipAddress.length() < 7 || ipAddress.length() > 15 || "".equals(ipAddress)) {
            return false;
        }
        // The first octet is 1 to 255 and the others 0 to 255, with no leading zeros. The whole
        // string must match, and the split below also requires exactly four parts, each at most
        // 255.
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(ipAddress);

        boolean ipAddress1 = mat.matches();

        if (!ipAddress1) {
            return false;
        }

        String[] ip = ipAddress.split("\\.");

        if (ip.length != 4) {
            return false;
        }

        for (String item : ip) {
            int value = 0;
            try {
                value = Integer.valueOf(item);
            } catch (Exception e) {
                return false;
            }
            if (value > 255) {
                return false;
            }
        }

        return true;
    }

    // 判断当前是否为主线程

    public static boolean isMainThread() {
        // Compares thread identity with the main looper's thread, so this is true only on the UI
        // thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 校验mac
     */
    public static boolean isValidMac(String mac) {
        if (mac == null || mac.equals("")) {
            return false;
        }
        // Requires six hex pairs joined by '-', ',' or ':' across the whole string. Separators may
        // be mixed, so "aa:bb-cc:dd:ee:ff" passes.
        String pattern = "([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}";
        return mac.matches(pattern);
    }
}
