/*
 * Initializes AppPaths and the device SDK, then joins the text of every file in LOG_DIR whose name
 * starts with "event_". It expects an "FSM initFSM ok" line with fs 250, a port beginning with 4,
 * and a model path containing fsm_model and ending in .bin.
 */
package com.valnotix.sleep.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPaths;
import unnamed.DeviceController;

/** The native library's log lines reach the app's event log through JNILogUtil. */
@RunWith(RobolectricTestRunner.class)
public class JNILogUtilTest {

    @Test
    public void theEngineStartIsLoggedInTheEventLog() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppPaths.init(app);
        DeviceController.getInstance().initSdk(app);

        StringBuilder log = new StringBuilder();
        File[] files = new File(AppPaths.LOG_DIR).listFiles((d, n) -> n.startsWith("event_"));
        for (File f : files) log.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // The joined log is the failure message, so a failed match shows what was written, and
        // (?s) lets .* span lines and files.
        assertTrue(log.toString(), log.toString().matches("(?s).*  FSM  initFSM ok: fs 250, port 4\\d+, model \\S+fsm_model\\S+\\.bin.*"));
    }
}
