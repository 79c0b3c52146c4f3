package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.NetUtils;
import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.FinishReportBean;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Upload loop run by BackService. Every {@link #INTERVAL_MS}, while no night is being recorded,
 * no meditation runs and the network is up, it takes the oldest local sleep report that is not
 * finished yet (SleepReportDao.getFirstUnCompleteRecord), uploads its EDF file
 * (AppPaths.dataDir/&lt;localEdfPath&gt;.edf) with UploadManager and then asks the server to finish
 * the report with the file's URL. Each step sets its flag on the row (isEDFUpload, then
 * isFinishReport and isFinishUpload), so a failed step is tried again on a later round. A row that
 * can't be finished (no server report id or no EDF file) is marked finished without upload, so it
 * does not hold up the rows after it.
 */
public class BackgroundTask implements Runnable {

    public static final String TAG = "BackgroundTask";
    public static final long INTERVAL_MS = 60_000L;
    public static final long STEP_TIMEOUT_MS = 10 * 60_000L;
    public static final String FINISH_PATH = "/api/rlSleepReport/finish";

    private final Object lock = new Object();
    private volatile boolean running = true;

    @Override
    public void run() {
        while (running) {
            try {
                // One report per round; more follow without waiting while the queue is not empty.
                while (running && processNext()) {
                }
            } catch (Exception e) {
                EventLogger.getInstance().log(TAG, "run: " + e);
            }
            synchronized (lock) {
                if (!running) {
                    break;
                }
                try {
                    lock.wait(INTERVAL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public void stop() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Works on the oldest unfinished report.
     *
     * @return true when that report is done with, so the next one may follow at once
     */
    public boolean processNext() {
        Context context = BaseApplication.getAppContext();
        if (context == null || AppState.isRecording || AppState.isMeditating || !NetUtils.isNetworkAvailable(context)) {
            return false;
        }
        SleepReportDao dao = DatabaseManager.getInstance().getSleepReportDao();
        SleepReport report = dao.getFirstUnCompleteRecord();
        if (report == null) {
            return false;
        }
        String edfPath = AppPaths.dataDir + File.separator + report.getLocalEdfPath() + ".edf";
        if (parseId(report.getReportID()) <= 0 || TextUtils.isEmpty(report.getLocalEdfPath()) || !new File(edfPath).exists()) {
            EventLogger.getInstance().log(TAG, "report can't be finished, no server id or EDF file: " + report);
            report.setFinishReport(true);
            dao.updateSleepReport(report);
            return true;
        }
        if (!report.isEDFUpload() || TextUtils.isEmpty(report.getOnlineEdfPath())) {
            String url = uploadEdf(context, report.getLocalEdfPath() + ".edf", edfPath);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            report.setOnlineEdfPath(url);
            report.setEDFUpload(true);
            dao.updateSleepReport(report);
        }
        if (!finishReport(buildFinishReportBean(report))) {
            return false;
        }
        report.setFinishReport(true);
        report.setIsFinishUpload(1);
        dao.updateSleepReport(report);
        EventLogger.getInstance().log(TAG, "report finished: " + report.getReportID());
        return true;
    }

    /**
     * Uploads one file and waits for the result.
     *
     * @return the file's URL, or null when the upload failed
     */
    public String uploadEdf(Context context, String fileName, String path) {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] url = new String[1];
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {
            @Override
            public void onPrepared() {
                UploadManager.getInstance().upload(fileName, CommonUtil.toUri(context, path));
            }

            @Override
            public void onUploadSuccess(String name, String result) {
                url[0] = result;
                done.countDown();
            }

            @Override
            public void onUploadFailure(String name, String msg) {
                EventLogger.getInstance().log(TAG, "upload failed: " + name + " " + msg);
                done.countDown();
            }
        });
        UploadManager.getInstance().prepare();
        await(done);
        return url[0];
    }

    /**
     * Sends the finish request and waits for the answer.
     *
     * @return true when the server accepted it
     */
    public boolean finishReport(FinishReportBean bean) {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        HTTPUtil.sendHttpPost(LoginSession.getBaseUrl(), FINISH_PATH, new Gson().toJson(bean), new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                EventLogger.getInstance().log(TAG, "finish report " + bean.getId() + " failed: " + code + " " + msg);
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                EventLogger.getInstance().log(TAG, "finish report " + bean.getId() + " failed: " + e);
                done.countDown();
            }
        });
        await(done);
        return ok[0];
    }

    public FinishReportBean buildFinishReportBean(SleepReport report) {
        FinishReportBean bean = new FinishReportBean();
        bean.setId(report.getReportID());
        bean.setEdfUrl(report.getOnlineEdfPath());
        bean.setStatus("Y");
        bean.setDuration(secondsBetween(report.getStartTime(), report.getEndTime()));
        bean.setFinishType(report.getFinishType());
        bean.setCreateTime(report.getStartTime());
        bean.setFinishTime(report.getEndTime());
        bean.setDeviceName(TextUtils.isEmpty(report.getCollectionDevice()) ? MMKVUtil.getEEGDeviceName() : report.getCollectionDevice());
        return bean;
    }

    /**
     * Seconds from start to end ("yyyy-MM-dd HH:mm:ss"); 0 when either is missing or unreadable.
     */
    public static long secondsBetween(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date s = format.parse(start);
            Date e = format.parse(end);
            return Math.max(0L, (e.getTime() - s.getTime()) / 1000L);
        } catch (ParseException e) {
            return 0L;
        }
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private void await(CountDownLatch latch) {
        try {
            latch.await(STEP_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
