/*
 * Drives RecordedNight's upload against the AppServer rule with a user signed in by phone number.
 * It checks both the local SleepReport row's flags and the report the server keeps. The first test
 * follows a good upload until the server reports FINISH. The second puts a row with no EDF file
 * beside a real night, has the server refuse the upload by swapping the token, then restores the
 * token and uploads again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.entity.SleepReport;
import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.server.ReportArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload loop: a recorded night's EDF goes to the server, the report is finished and analysed. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Rule
    public AppServer server = new AppServer();

    @Test
    public void uploadsTheRecordedNightAndTheServerAnalysesIt() throws Exception {
        MainScreen.resetAppState();
        server.signedIn("13800000001");
        // The stage string has 20 letters. The asserts below expect 20 stages and a duration of
        // 600, which is 30 per letter (20 × 30 = 600).
        RecordedNight night = RecordedNight.record("NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        assertTrue(night.upload());

        SleepReport row = DatabaseManager.getInstance().getSleepReportDao().findByID(night.localId);
        // Both local flags must already be set when upload returns; only the server's analysis is
        // waited for.
        assertTrue(row.isEDFUpload() && row.isFinishReport());
        night.waitForStatus(server, "FINISH");
        ReportArea.Report report = night.serverReport(server);
        // The row's online EDF path must be the same URL the server stored for the report.
        assertEquals(row.getOnlineEdfPath(), report.edfUrl);
        assertEquals(20, report.stages.length);
        assertEquals(600, report.duration);
    }

    @Test
    public void aNightWithoutItsFileIsPassedOverAndAFailedUploadIsTriedAgainLater() throws Exception {
        MainScreen.resetAppState();
        server.signedIn("13800000001");
        SleepReportDao dao = DatabaseManager.getInstance().getSleepReportDao();
        SleepReport lost = new SleepReport();
        lost.setReportID("999");
        lost.setLocalEdfPath("20250228230000"); // its EDF file is gone
        // This row points to an EDF path that has no file behind it.
        long lostId = dao.insert(lost);
        RecordedNight night = RecordedNight.record("NIGHT", "2025-03-01 23:00:00", "WLLLLW");

        String token = MMKVUtil.getToken();
        // The real token is kept in a local variable so the retry below can put it back.
        MMKVUtil.saveToken("ended-session"); // the server refuses the upload
        assertFalse(night.upload());
        // The row without a file ends up marked finished, so later runs pass over it instead of
        // retrying it.
        assertTrue(dao.findByID(lostId).isFinishReport());
        // After the refused upload the night stays not uploaded locally, and the server keeps it
        // at RECORD. Both leave it open for the retry.
        assertFalse(dao.findByID(night.localId).isEDFUpload());
        assertEquals("RECORD", night.serverReport(server).status);

        MMKVUtil.saveToken(token);
        // The same night uploads once the token is valid again, and it then goes on to FINISH.
        assertTrue(night.upload());
        night.waitForStatus(server, "FINISH");
    }
}
