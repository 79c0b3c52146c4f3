package com.valnotix.sleep.flex2.main;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.CreateReportBean;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.JsonParser;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.server.ReportArea;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import unnamed.AppPaths;
import unnamed.BackgroundTask;
import unnamed.DatabaseManager;
import unnamed.SchemeRepository;
import valnotix.sdk.core.natives.NativeInterface;

/**
 * Test data made the way the app makes it: a report created on the server (SchemeRepository.createReport, as at the
 * start of a recording), an EDF written through the app's EDF path (NativeInterface, 250 Hz EEG + 30 Hz accelerometer
 * and gyroscope, 5-s records), the local row of the recording (as SchemeExecuteActivity.insertReportRecord), and
 * the upload loop (BackgroundTask) sending it for analysis.
 */
public final class RecordedNight {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public long serverId;
    public long localId;
    public String acquisition;

    /**
     * Records a night (or nap) starting at start ("yyyy-MM-dd HH:mm:ss"); plan holds one letter per 30-s epoch:
     * W wake (alpha EEG, moving), L light (theta + alpha + spindles), D deep (delta), R REM (theta), S light with
     * a snore every 5 s.
     */
    public static RecordedNight record(String sleepType, String start, String plan) throws Exception {
        RecordedNight night = new RecordedNight();
        night.acquisition = start.replaceAll("[^0-9]", "");
        CreateReportBean bean = new CreateReportBean();
        bean.setSleepType(sleepType);
        bean.setCreateTime(start);
        bean.setAcquisitionNumber(night.acquisition);
        bean.setDeviceName("EEG-TEST");
        final String[] answer = new String[1];
        SchemeRepository.createReport(bean, callback(answer));
        AppServer.waitUntil(() -> answer[0] != null, 10000);
        night.serverId = JsonParser.parseString(answer[0]).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();

        long startMs = TIME.parse(start).getTime();
        writeEdf(AppPaths.dataDir + File.separator + night.acquisition + ".edf", startMs, plan);

        SleepReport row = new SleepReport();
        row.setReportID("" + night.serverId);
        row.setUser_Id(MMKVUtil.getUserId());
        row.setName(MMKVUtil.getName());
        row.setStartTime(start);
        row.setEndTime(TIME.format(new Date(startMs + plan.length() * 30000L)));
        row.setLocalEdfPath(night.acquisition);
        night.localId = DatabaseManager.getInstance().getSleepReportDao().insert(row);
        return night;
    }

    /** Records and runs the upload loop once, then waits until the server has analysed the file. */
    public static RecordedNight analysed(AppServer server, String sleepType, String start, String plan) throws Exception {
        RecordedNight night = record(sleepType, start, plan);
        if (!night.upload()) {
            throw new AssertionError("upload of " + start + " failed");
        }
        night.waitForStatus(server, "FINISH");
        return night;
    }

    /**
     * Rounds of the upload loop on a worker thread (its HTTP answers come on the main looper) until this night's row
     * is finished or a round fails; false when it failed.
     */
    public boolean upload() {
        while (!DatabaseManager.getInstance().getSleepReportDao().findByID(localId).isFinishReport()) {
            final Boolean[] done = new Boolean[1];
            new Thread(() -> done[0] = new BackgroundTask().processNext()).start();
            AppServer.waitUntil(() -> done[0] != null, 20000);
            if (!done[0]) {
                return false;
            }
        }
        return true;
    }

    public void waitForStatus(AppServer server, String status) {
        AppServer.waitUntil(() -> {
            synchronized (server.store()) {
                return status.equals(serverReport(server).status);
            }
        }, 20000);
    }

    public ReportArea.Report serverReport(AppServer server) {
        Map<Long, ReportArea.Report> reports = server.store().table(ReportArea.REPORT_TABLE);
        return reports.get(serverId);
    }

    private static HTTPUtil.IResponseCallBack callback(String[] answer) {
        return new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        };
    }

    private static void writeEdf(String path, long startMs, String plan) {
        NativeInterface.writeFileHeader(path, 3, new int[]{250, 30, 30},
                new String[]{"EEG FP1-FP2", "Accelerometer", "Gyroscope"}, "Tester", "1990-01-01", 1, "", startMs);
        NativeInterface.setAnnotationNumber(7);
        short[] block = new short[250 * 5 + 30 * 5 * 2];
        java.util.Random random = new java.util.Random(7);
        for (int rec = 0; rec < plan.length() * 6; rec++) {
            char stage = plan.charAt(rec / 6);
            for (int i = 0; i < 1250; i++) {
                double t = (rec * 1250 + i) / 250.0;
                double v;
                switch (stage) {
                    case 'W': v = 40 * Math.sin(2 * Math.PI * 10 * t) + 20 * Math.sin(2 * Math.PI * 20 * t); break;
                    case 'D': v = 80 * Math.sin(2 * Math.PI * 1.5 * t) + 10 * Math.sin(2 * Math.PI * 6 * t); break;
                    case 'R': v = 40 * Math.sin(2 * Math.PI * 6 * t) + 10 * Math.sin(2 * Math.PI * 2 * t); break;
                    default: v = 30 * Math.sin(2 * Math.PI * 2 * t) + 25 * Math.sin(2 * Math.PI * 6 * t)
                            + 15 * Math.sin(2 * Math.PI * 13 * t) + 10 * Math.sin(2 * Math.PI * 9 * t);
                }
                block[i] = (short) Math.round(v);
            }
            // accelerometer: still in sleep, large steps while awake; gyroscope flat
            for (int i = 0; i < 150; i++) {
                block[1250 + i] = (short) (stage == 'W' ? random.nextInt(4000) : 1000 + (i % 2));
                block[1400 + i] = 0;
            }
            NativeInterface.writeShortData(block, block.length);
            if (stage == 'S') {
                // a snore noted by the app's snore detector, as its "snore_<dB>db" annotation
                NativeInterface.writeAnnotation(rec * 50000L, 10000L, "snore_" + (50 + rec % 6 * 5) + "db");
            }
        }
        NativeInterface.closeFile();
    }
}
