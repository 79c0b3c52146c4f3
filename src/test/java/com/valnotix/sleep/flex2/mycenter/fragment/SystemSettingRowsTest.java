/*
 * Opens the system settings page of MySettingActivity, page type 3, and checks its rows one at a
 * time. These are cache size and clearing, the confirmed doctor mode switch, the sleep mode
 * switch, the battery optimization request behind authorization, and the About screen with its
 * version and two links. Confirm dialogs are answered through the latest dialog Robolectric
 * recorded. Started screens are read from the activity's shadow instead of being launched.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.UseOptimizeActivity;
import com.valnotix.sleep.activity.set.AboutActivity;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.UserAgreementActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;

/** The rows of the system settings list (MySettingActivity page 3): cache, doctor mode, sleep mode, authorization, About. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingRowsTest {
    @Rule
    public AppServer server = new AppServer();

    private static MySettingActivity openSettings() {
        return Robolectric.buildActivity(MySettingActivity.class, new Intent().putExtra("page_type", 3)).setup().get();
    }

    private static void tapDialogButton(int id) {
        // Presses a button in the most recent dialog, which is the confirm dialog the row has just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File cached = new File(context.getCacheDir(), "pictures/big.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2 × 1024 × 1024 bytes, which the page shows as (2.00M). After clearing, the
            // size reads (0M).
            out.write(new byte[2 * 1024 * 1024]);
        }
        MySettingActivity page = openSettings();
        TextView size = page.findViewById(R.id.tv_cache_size);
        // The size is read when the page is built, so the file must exist before openSettings is
        // called.
        assertEquals("(2.00M)", size.getText().toString());

        page.findViewById(R.id.layout_cache_clear).performClick();
        tapDialogButton(R.id.bt_start_dialog_positive);
        assertFalse(cached.exists());
        assertEquals("(0M)", size.getText().toString());
    }

    @Test
    public void doctorModeIsKeptOnlyAfterConfirming() {
        MySettingActivity page = openSettings();
        Switch doctor = page.findViewById(R.id.sw_doctor_mode);
        doctor.performClick();
        // Declining must turn the switch back off and leave the stored flag false.
        tapDialogButton(R.id.bt_start_dialog_negative);
        assertFalse(doctor.isChecked());
        assertFalse(MMKVUtil.getIsDoctorMode());

        doctor.performClick();
        tapDialogButton(R.id.bt_start_dialog_positive);
        assertTrue(MMKVUtil.getIsDoctorMode());
        // A fresh page reads the stored flag, so a checked switch there shows the choice was
        // saved.
        assertTrue(((Switch) openSettings().findViewById(R.id.sw_doctor_mode)).isChecked());
    }

    @Test
    public void sleepModeFollowsOnlyTheUsersPress() {
        // Starts from mode 1. A press followed by a click moves it to 2.
        AppState.sleepMode = 1;
        Switch sleep = openSettings().findViewById(R.id.sw_is_sleep);
        sleep.setPressed(true);
        sleep.performClick();
        assertEquals(2, AppState.sleepMode);
        sleep.setPressed(false);
        // Unchecking in code without a press must leave the mode at 2, so the listener reacts only
        // to presses by the user.
        sleep.setChecked(false);
        assertEquals(2, AppState.sleepMode);
    }

    @Test
    public void authorizationSettingsOpenTheBatteryOptimizationRequest() {
        MySettingActivity page = openSettings();
        page.findViewById(R.id.layout_auth_settings).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UseOptimizeActivity.class.getName(), next.getComponent().getClassName());

        UseOptimizeActivity auth = Robolectric.buildActivity(UseOptimizeActivity.class, next).setup().get();
        // Before any request is made, the battery state shows the go-to-settings label.
        assertEquals(auth.getString(R.string.str_go_setting),
                ((TextView) auth.findViewById(R.id.tv_battery_state)).getText().toString());
        auth.findViewById(R.id.layout_battery_optimize).performClick();
        Intent request = shadowOf(auth).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request targets this app through its package URI.
        assertEquals(Uri.parse("package:" + auth.getPackageName()), request.getData());
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndPolicy() {
        MySettingActivity page = openSettings();
        page.findViewById(R.id.layout_about).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("1.3.19", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Each link is checked through the next activity the About screen started.
        about.findViewById(R.id.layout_user_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.layout_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
