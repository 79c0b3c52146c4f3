/*
 * Drives the push settings page and the per-reminder page against the test server. The settings
 * page loads a member's push config asynchronously, so each test waits for its dataLoaded flag.
 * Changes are written back only when the activity is torn down, so the tests destroy the
 * controller and then poll the server's push config table. Sub-switches depend on the master
 * switch and on the system notification permission, and the frequency dialog applies ticked
 * weekdays only on confirm.
 */
package com.valnotix.sleep.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.SettingsArea;
import com.xdk.sleep.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The push message switches and the reminder schedules, loaded from and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsActivityTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Idles the main looper first because the toast is posted, then reads its text from the custom
     * view, giving null when no toast exists.
     */
    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle(); // ToastUtil shows its own toast view through a Handler
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Reads the member's push config row, keyed by member id, straight from the server store and
     * not through the app.
     */
    private JsonObject savedConfig(Store.Member member) {
        return server.store().<JsonObject>table(SettingsArea.PUSH_CONFIG_TABLE).get(member.id);
    }

    /**
     * Runs the settings activity through its full setup and polls for up to 5000 ms until the
     * loaded config has filled in the switches.
     */
    private static ActivityController<MessageSettingsActivity> openLoaded() {
        ActivityController<MessageSettingsActivity> c = Robolectric.buildActivity(MessageSettingsActivity.class).setup();
        AppServer.waitUntil(() -> c.get().dataLoaded, 5000);
        return c;
    }

    /**
     * Presses the positive button of whichever dialog was shown last.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_positive).performClick();
    }

    /**
     * Depth-first walk of a view tree that appends every NumberPicker in child order, so in the
     * time dialog the first one found is the hour and the second is the minute.
     */
    private static void collectPickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void switchesShowTheServerConfigAndAChangeIsSavedOnLeaving() {
        // A newly signed-in member starts with every push switch on.
        Store.Member member = server.signedIn("13800000001");
        ActivityController<MessageSettingsActivity> c = openLoaded();
        Switch report = c.get().findViewById(R.id.sw_push_report);
        assertTrue(((Switch) c.get().findViewById(R.id.sw_push_all)).isChecked());
        assertTrue(report.isChecked());

        report.performClick();
        // The save happens only on leaving, so the controller is run to destroy and the server row
        // is then polled until the report switch shows off.
        c.pause().stop().destroy();
        AppServer.waitUntil(() -> !savedConfig(member).get("reportNoticeStatus").getAsBoolean(), 5000);
        // Only the report switch changed, so the master notice status stays true.
        assertTrue(savedConfig(member).get("noticeStatus").getAsBoolean());
    }

    @Test
    public void subSwitchesNeedTheMasterSwitchAndTheSystemPermission() {
        server.signedIn("13800000002");
        MessageSettingsActivity page = openLoaded().get();
        Switch all = page.findViewById(R.id.sw_push_all);
        Switch grade = page.findViewById(R.id.sw_push_grade);

        // Turning the master switch off unchecks the sub-switches, and a sub-switch then refuses
        // to turn on and asks for notifications to be allowed first.
        all.performClick(); // off: the sub-switches follow
        assertFalse(grade.isChecked());
        grade.performClick();
        assertFalse(grade.isChecked());
        assertEquals("请先设置为允许通知", lastToast());

        Context app = ApplicationProvider.getApplicationContext();
        // With system notifications disabled, the master switch cannot be turned on and the
        // reminder rows open no page.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        all.performClick();
        assertFalse(all.isChecked());
        assertEquals("请先打开系统权限", lastToast());
        page.findViewById(R.id.ll_meditation).performClick(); // the reminders need the permission too
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void nightReminderTimeAndCustomDaysAreSavedOnLeaving() {
        Store.Member member = server.signedIn("13800000003");
        MessageSettingsActivity settings = openLoaded().get();
        settings.findViewById(R.id.ll_night).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The night reminder row opens the reminder page with type 2, and that intent is replayed
        // into a real activity controller.
        assertEquals(2, next.getIntExtra("type", -1));

        ActivityController<DeviceNotificationManagementActivity> c =
                Robolectric.buildActivity(DeviceNotificationManagementActivity.class, next).setup();
        DeviceNotificationManagementActivity page = c.get();
        TextView time = page.findViewById(R.id.tv_time);
        // The night reminder starts at the time 22:00.
        assertEquals("22:00", time.getText().toString());

        time.performClick();
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pickers);
        // Picker 0 is the hour and picker 1 is the minute, so the values 21 and 45 give 21:45 once
        // confirmed.
        pickers.get(0).setValue(21);
        pickers.get(1).setValue(45);
        confirm();
        assertEquals("21:45", time.getText().toString());

        page.findViewById(R.id.tv_frequency).performClick();
        Dialog frequency = ShadowDialog.getLatestDialog();
        // Choosing custom and ticking week_1 and week_6 is saved as the day list "0,5", so week_N
        // maps to index N-1, and custom is saved as type 3.
        frequency.findViewById(R.id.ll_custom).performClick();
        frequency.findViewById(R.id.tv_week_1).performClick();
        frequency.findViewById(R.id.tv_week_6).performClick();
        confirm();
        assertEquals("自定义", ((TextView) page.findViewById(R.id.tv_frequency)).getText().toString());
        // After this tap on the state switch, the saved row has nightNoticeStatus true.
        page.findViewById(R.id.sw_state).performClick();

        c.pause().stop().destroy();
        AppServer.waitUntil(() -> "21:45".equals(savedConfig(member).get("nightNoticeTime").getAsString()), 5000);
        JsonObject saved = savedConfig(member);
        assertTrue(saved.get("nightNoticeStatus").getAsBoolean());
        assertEquals(3, saved.get("nightNoticeType").getAsInt());
        assertEquals("0,5", saved.get("nightNoticeDay").getAsString());
        // The nap reminder was not touched and is saved as off.
        assertFalse(saved.get("napNoticeStatus").getAsBoolean());
    }

    @Test
    public void aDayUntickedInACancelledFrequencyDialogIsNotSaved() {
        Store.Member member = server.signedIn("13800000005");
        MessageSettingsActivity settings = openLoaded().get();
        settings.findViewById(R.id.ll_meditation).performClick();
        ActivityController<DeviceNotificationManagementActivity> c = Robolectric.buildActivity(
                DeviceNotificationManagementActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        DeviceNotificationManagementActivity page = c.get();
        page.findViewById(R.id.tv_frequency).performClick();
        Dialog frequency = ShadowDialog.getLatestDialog();
        frequency.findViewById(R.id.ll_custom).performClick();
        frequency.findViewById(R.id.tv_week_1).performClick();
        frequency.findViewById(R.id.tv_week_6).performClick();
        confirm();

        page.findViewById(R.id.tv_frequency).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_week_1).performClick();
        again.findViewById(R.id.bt_start_dialog_negative).performClick();

        c.pause().stop().destroy();
        AppServer.waitUntil(() -> savedConfig(member).get("meditationNoticeType").getAsInt() == 3, 5000);
        assertEquals("0,5", savedConfig(member).get("meditationNoticeDay").getAsString());
    }

    @Test
    public void customFrequencyNeedsAtLeastOneDay() {
        server.signedIn("13800000004");
        MessageSettingsActivity settings = openLoaded().get();
        settings.findViewById(R.id.ll_nap).performClick();
        DeviceNotificationManagementActivity page = Robolectric.buildActivity(DeviceNotificationManagementActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.tv_frequency).performClick();
        Dialog frequency = ShadowDialog.getLatestDialog();
        frequency.findViewById(R.id.ll_custom).performClick();
        confirm();
        assertEquals("请至少选择一天", lastToast());
        assertTrue(frequency.isShowing());
        assertEquals("每天", ((TextView) page.findViewById(R.id.tv_frequency)).getText().toString());
    }
}
