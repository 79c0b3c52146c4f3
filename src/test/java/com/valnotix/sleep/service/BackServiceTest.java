/*
 * Tests BackService, which the home screen starts. startedByHome signs a member in and opens
 * MySleepActivity, then takes the service intent it started and checks it names BackService. The
 * first test puts a server report in RECORD status and an EDF file on disk, plus a local
 * SleepReport row linking the two. It then creates the service and polls until the row is
 * finished, expecting the file uploaded, the server report to get its URL and duration, and
 * destroy to clear the service's task. The second test calls BackgroundTask.processNext directly,
 * to show it waits while recording or offline and sets aside a row with no report id. The third
 * test blocks the main thread and expects the watchdog to log the hang and its recovery.
 */
package com.valnotix.sleep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.entity.SleepReport;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.server.ReportArea;
import com.xdk.sleep.server.SettingsArea;
import com.xdk.sleep.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppPaths;
import unnamed.AppState;
import unnamed.BackgroundTask;
import unnamed.DatabaseManager;
import unnamed.Watchdog;

/** BackService, started by the home screen: the report upload loop and the main-thread watchdog. */
@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * getNextStartedService also removes the intent, so only the home screen's start is checked
     * here.
     */
    private Intent startedByHome() {
        server.signedIn("13800000001");
        Robolectric.buildActivity(MySleepActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void uploadLoopSendsAnUnfinishedNightToTheServerAndFinishesIt() throws Exception {
        Intent intent = startedByHome();
        Store.Member member = server.store().memberByMobile("13800000001");
        ReportArea.Report report = new ReportArea.Report();
        report.id = server.store().nextId();
        report.memberId = member.id;
        report.sleepType = "NIGHT";
        report.status = "RECORD";
        report.createTime = "2026-03-01 23:00:00";
        server.store().<ReportArea.Report>table(ReportArea.REPORT_TABLE).put(report.id, report);
        // Written and compared as US-ASCII, so the bytes on the server must match these exactly.
        byte[] edf = "0       night data".getBytes("US-ASCII");
        try (FileOutputStream out = new FileOutputStream(new File(AppPaths.dataDir, "night1.edf"))) {
            out.write(edf);
        }
        SleepReport row = new SleepReport();
        row.setReportID(String.valueOf(report.id));
        // Stored without the ".edf" suffix that the file on disk has.
        row.setLocalEdfPath("night1");
        row.setStartTime("2026-03-01 23:00:00");
        row.setEndTime("2026-03-02 06:30:00");
        SleepReportDao dao = DatabaseManager.getInstance().getSleepReportDao();
        long rowId = dao.insert(row);

        ServiceController<BackService> service = Robolectric.buildService(BackService.class, intent).create();
        // waitUntil triples the timeout to 60 s and runs the main looper between checks, so
        // callbacks posted there can run.
        AppServer.waitUntil(() -> dao.findByID(rowId).isFinishReport(), 20000);

        SleepReport done = dao.findByID(rowId);
        assertTrue(done.isEDFUpload());
        assertEquals(1, done.getIsFinishUpload());
        assertEquals(done.getOnlineEdfPath(), report.edfUrl);
        // From 23:00 to 06:30 the next day is 7 h 30 min, which is 7.5 × 3600 = 27000 seconds.
        assertEquals(27000, report.duration);
        // Finds the stored file by the URL the report got. get() throws if there is none, which
        // fails the test.
        SettingsArea.StoredFile file = server.store().<SettingsArea.StoredFile>table(SettingsArea.FILE_TABLE)
                .values().stream().filter(f -> f.url.equals(report.edfUrl)).findFirst().get();
        assertEquals(new String(edf, "US-ASCII"), new String(file.content, "US-ASCII"));
        service.destroy();
        assertNull(service.get().task);
    }

    @Test
    public void uploadLoopWaitsDuringANightOrOfflineAndSetsAsideARowItCannotFinish() {
        server.signedIn("13800000001");
        SleepReportDao dao = DatabaseManager.getInstance().getSleepReportDao();
        SleepReport row = new SleepReport();
        row.setReportID("");            // the server never gave the night an id
        row.setLocalEdfPath("lost");
        long rowId = dao.insert(row);
        BackgroundTask task = new BackgroundTask();

        // The finally block clears the static flag even if the assertion fails, so the later steps
        // and tests do not run as if recording.
        AppState.isRecording = true;
        try {
            assertFalse(task.processNext());
        } finally {
            AppState.isRecording = false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is kept so it can be restored at the next step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(task.processNext());
        assertFalse(dao.findByID(rowId).isFinishReport());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online and not recording, processNext returns true and marks the id-less row
        // finished without an EDF upload.
        assertTrue(task.processNext());
        assertTrue(dao.findByID(rowId).isFinishReport());
        assertFalse(dao.findByID(rowId).isEDFUpload());
    }

    @Test
    public void watchdogLogsAMainThreadThatHangsAndItsRecovery() throws Exception {
        ServiceController<BackService> service = Robolectric.buildService(BackService.class, startedByHome()).create();
        // the main looper runs only while the test idles it: sleeping here blocks the main thread
        Thread.sleep(Watchdog.CHECK_INTERVAL_MS * 2 + 500);
        assertTrue(Watchdog.getInstance().isMainThreadBlocked());
        assertTrue(ShadowLog.getLogsForTag("Watchdog").get(0).msg.startsWith("main thread blocked"));
        // Idling inside waitUntil lets the main thread answer. The allowed time is three
        // intervals, tripled again by waitUntil.
        AppServer.waitUntil(() -> !Watchdog.getInstance().isMainThreadBlocked(), Watchdog.CHECK_INTERVAL_MS * 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        service.destroy();
        // Destroying the service must also stop the watchdog.
        assertFalse(Watchdog.getInstance().isRunning());
    }
}
