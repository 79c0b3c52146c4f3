/*
 * Checks three things about ReportManager.getInstance and report. getInstance creates one manager
 * with a start time set and returns it again, even for a null context. report logs under
 * MPS:ReportManager only when enabled is off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push SDK's report manager: one instance for the process, started with the application; a switched-off report says so. */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void oneManagerForTheProcessThatLogsWhenSwitchedOff() {
        Application app = ApplicationProvider.getApplicationContext();
        // Clearing the static instance makes the next call build a new manager, even if another
        // test already made one.
        ReportManager.instance = null;
        ReportManager manager = ReportManager.getInstance(app);
        assertSame(manager, ReportManager.getInstance(null));
        assertTrue(manager.startTime > 0);

        manager.report("e1", "sent", 0);
        assertTrue(ShadowLog.getLogsForTag("MPS:ReportManager").isEmpty());
        manager.enabled = false;
        manager.report("e1", "sent", 0);
        assertEquals("report switch turned off", ShadowLog.getLogsForTag("MPS:ReportManager").get(0).msg);
    }
}
