/*
 * Checks that a night scheme with two helper devices switches a simulated bed and aroma diffuser
 * on once recording starts. It also checks that the night's device menu changes them and that the
 * aroma is off after the night is stopped. The test binds both device service managers to fresh
 * fakes by MAC, builds the scheme in code and launches the execute activity with it. The popup and
 * dialogs are reached through Robolectric shadows. At the end the aroma's full command list is
 * compared.
 */
package com.valnotix.sleep.flex2.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.aromatherapylib.AromaServiceManager;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.device.FakeBed;
import com.xdk.sleep.device.PatchSimulator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import valnotix.bedlib.BedServiceManager;

/** The bed and the aroma of a scheme: switched on with the night, controlled from the night's device menu, off at its end. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDevicesDuringANightTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Set only once connect() has returned; tearDown shuts it down only when it was set.
     */
    private PatchSimulator patch;

    @After
    public void tearDown() {
        if (patch != null) patch.shutdown();
        // AppState is static, so the recording flag is cleared here to keep it from carrying into
        // the next test.
        AppState.isRecording = false;
    }

    @Test
    public void bedAndAromaFollowTheNightAndTheDeviceMenu() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        server.signedIn("13800000006");
        patch = PatchOnPhone.connect();
        FakeBed bed = new FakeBed("C4:7F:0E:00:02:B1");
        FakeAroma aroma = new FakeAroma("C4:7F:0E:00:02:A1");
        // Each manager is unbound before it binds again, so a binding from an earlier test does
        // not stay attached, and then connects to its fake's MAC.
        BedServiceManager.getInstance().unbind();
        BedServiceManager.getInstance().bind(app, null);
        BedServiceManager.getInstance().connect(bed.mac);
        AromaServiceManager.getInstance().unbind();
        AromaServiceManager.getInstance().bind(app, null);
        AromaServiceManager.getInstance().connect(aroma.mac);
        NewSchemeBean scheme = new NewSchemeBean();
        scheme.setId("1");
        scheme.setSleepName("夜一");
        scheme.setSleepType("NIGHT");
        scheme.setSleepTime("07:00");
        scheme.setIsDefault("N");
        scheme.setIsWake("N");
        scheme.setIsImprovementSleep("N");
        scheme.setIsReinforceMemory("N");
        // Devices 2 and 3 are the helpers this night turns on; the assertions after recording
        // starts expect both the aroma and the bed to be powered.
        scheme.setDeviceList(new ArrayList<>(Arrays.asList(new HelpDeviceBean(2), new HelpDeviceBean(3))));
        scheme.setSleepMusicList(new ArrayList<>());

        SchemeExecuteActivity night = Robolectric.buildActivity(SchemeExecuteActivity.class,
                new Intent(app, SchemeExecuteActivity.class).putExtra("scheme", scheme)).setup().get();
        // The device checks start only once the recording flag is set, which waits up to 15000 ms.
        AppServer.waitUntil(() -> AppState.isRecording, 15000);
        // The night switches both on; the bed vibrates at level 2 and its key is let go 3 s later
        assertTrue(aroma.powerOn);
        assertTrue(bed.powerOn);
        AppServer.waitUntil(() -> bed.level == 2, 5000);
        AppServer.waitUntil(() -> bed.pressed == null, 5000);

        night.findViewById(R.id.iv_helper_device).performClick();
        // The device icon opens a popup, and its bed entry opens a dialog whose level radio and
        // power switch act on the bed at once, as the assertion after each change shows.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_bed).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_level_1)).setChecked(true);
        assertEquals(1, bed.level);
        ((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.sw_bed)).setChecked(false);
        assertFalse(bed.powerOn);
        ShadowDialog.getLatestDialog().dismiss();

        // The aroma dialog's one control toggles power, so two taps give off and then on.
        night.findViewById(R.id.iv_helper_device).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_aroma).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_control).performClick();
        assertFalse(aroma.powerOn);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_control).performClick();
        assertTrue(aroma.powerOn);
        ShadowDialog.getLatestDialog().dismiss();

        // With stopReason 0 the night is stopped, and the aroma's log must then read on (night
        // start), off and on (menu), off (night end).
        AppState.stopReason = 0;
        night.stopRecordingTask();
        AppServer.waitUntil(() -> !aroma.powerOn, 10000);
        assertEquals(Arrays.asList(AromaServiceManager.CMD_POWER_ON, AromaServiceManager.CMD_POWER_OFF,
                AromaServiceManager.CMD_POWER_ON, AromaServiceManager.CMD_POWER_OFF), aroma.commands);
    }
}
