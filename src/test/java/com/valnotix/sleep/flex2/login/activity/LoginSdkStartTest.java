/*
 * With a saved session, setting up LoginActivity also prepares the EEG SDK. The test compares the
 * two model files copied into fsm_model under external files byte for byte with the assets. It
 * then drains started services until it finds BleEEGService and checks that the engine accepts a
 * start. It stops the engine afterwards because FsmManager is a shared singleton.
 */
package com.valnotix.sleep.flex2.login.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.xdk.sleep.AppServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FsmManager;
import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleEEGService;
import valnotix.sdk.core.fsm.FSMType;

/** The EEG SDK start when the login screen resumes a saved session. */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkStartTest {
    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aResumedSessionCopiesTheModelsStartsTheEngineAndTheBleService() throws Exception {
        server.signedIn("13800000002");
        Robolectric.buildActivity(LoginActivity.class).setup();

        File models = new File(app.getExternalFilesDir(null), "fsm_model");
        // Each copied model must equal its asset exactly, so a partial or missing copy fails.
        for (String name : new String[]{"dnn_0509_qiyuan_250HZ_5class_30s++.bin", "dnn_0509_qiyuan_250HZ_5class_30s++.param"}) {
            try (InputStream asset = app.getAssets().open(name)) {
                assertArrayEquals(name, asset.readAllBytes(), Files.readAllBytes(new File(models, name).toPath()));
            }
        }
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may start first; each read removes one from the queue, so the loop skips
        // them until the BLE service or none is left.
        while (service != null && !BleEEGService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertTrue("BleEEGService started", service != null);
        // the sleep engine accepts a night once initialised
        assertEquals(0, FsmManager.getInstance().startFsmWithSleep(FSMType.ALL, 25));
        FsmManager.getInstance().stopFsm(FSMType.ALL);
    }
}
