/*
 * Drives the scheme manager screen under Robolectric against the AppServer rule. Each case writes
 * scheme rows straight into the server's store, opens SchemeManagerActivity with mode 1, and waits
 * for the list adapter to fill. It then taps rows, buttons and dialog buttons, and checks the rows
 * shown, the latest toast, the started intents and the stored JSON. The static helpers toast,
 * tapDialog and inDialog act on whatever toast or dialog is in front, and SchemeWizardTest uses
 * them too. A member is signed in before every case, and a PatchSimulator that a case connects is
 * shut down after it; checks that wait on server answers poll with AppServer.waitUntil and a
 * timeout.
 */
package com.valnotix.sleep.flex2.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.SchemeArea;
import com.xdk.sleep.server.Store;

import android.app.Dialog;
import android.widget.Toast;

import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.sleep.activity.UseOptimizeActivity;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.valnotix.aromatherapylib.AromaServiceManager;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.device.PatchSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

/** The scheme list: night and day tabs, delete, enable, and the start of a scheme. */
@RunWith(RobolectricTestRunner.class)
public class SchemeListTest {
    /**
     * Rule-managed server: scheme() writes rows into its store, and the screens read them back
     * through it.
     */
    @Rule
    public AppServer server = new AppServer();

    /**
     * The member signed in before each case; scheme() stamps this member's id on every row it
     * makes.
     */
    private Store.Member member;

    @Before
    public void signIn() {
        // Runs before each case, so every case starts with this member signed in.
        member = server.signedIn("13800000001");
    }

    /**
     * Set only by cases that connect a simulated patch; in every other case it stays null.
     */
    private PatchSimulator patch;

    @After
    public void powerOff() {
        // The null check covers cases that never connected a patch.
        if (patch != null) patch.shutdown();
    }

    /**
     * Reads the text of the R.id.text view inside the latest toast. It returns null when no toast
     * has been shown yet, so checks written as "x".equals(toast()) stay false instead of throwing.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Taps a button of the dialog in front that has it (DialogHelper's buttons). */
    static void tapDialog(String text) {
        // Dialogs come in the order they were shown, so walking from the end finds the frontmost
        // one first.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Dismissed dialogs stay in this list, so they are skipped.
            if (!d.isShowing()) continue;
            // Only the two buttons of the shared dialog layout are tried, and a button matches
            // only if it is visible and its label is exactly the given text.
            for (int id : new int[]{R.id.bt_start_dialog_positive, R.id.bt_start_dialog_negative}) {
                TextView b = d.findViewById(id);
                if (b != null && b.getVisibility() == android.view.View.VISIBLE && text.contentEquals(b.getText())) {
                    b.performClick();
                    // Idling the main looper runs the work the click posted, such as a dismissal,
                    // the next dialog or a started activity, before the caller checks.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // When nothing matches, every visible button label of every showing dialog is collected as
        // "label|", along with the latest toast, so the failure shows what was on screen.
        StringBuilder seen = new StringBuilder();
        for (Dialog d : shown) {
            for (int id : new int[]{R.id.bt_start_dialog_positive, R.id.bt_start_dialog_negative}) {
                TextView b = d.findViewById(id);
                if (d.isShowing() && b != null && b.getVisibility() == android.view.View.VISIBLE) seen.append(b.getText()).append('|');
            }
        }
        throw new AssertionError("no button " + text + " among " + seen + " toast " + toast()
);
    }

    /** The view of that id in the dialog in front that has one. */
    static <T extends android.view.View> T inDialog(int id) {
        // Same front-to-back walk as tapDialog: a dialog further back is used only when the ones
        // in front of it lack the view.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        throw new AssertionError("no dialog view " + id);
    }

    /**
     * Asks the adapter for a new row view (no convertView) instead of reading ListView children,
     * which exist only after layout. Each call therefore returns a different view object.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Puts a scheme row straight into the server's scheme table, keyed by a fresh store id, and
     * returns that same JsonObject. Cases read it afterwards to see what the server changed.
     * Defaults: not default, both improvement flags "N", wake "Y", and empty device and music
     * lists, which callers may replace.
     */
    static JsonObject scheme(AppServer server, Store.Member member, String name, String type, String time, String status) {
        Store store = server.store();
        long id = store.nextId();
        JsonObject s = new JsonObject();
        // The id is stored as a string, while the table key is the long.
        s.addProperty("id", String.valueOf(id));
        s.addProperty("memberId", member.id);
        s.addProperty("sleepName", name);
        s.addProperty("sleepType", type);
        s.addProperty("sleepTime", time);
        s.addProperty("status", status);
        s.addProperty("isDefault", "N");
        s.addProperty("isImprovementSleep", "N");
        s.addProperty("isReinforceMemory", "N");
        s.addProperty("isWake", "Y");
        s.add("deviceList", new JsonArray());
        s.add("sleepMusicList", new JsonArray());
        store.<JsonObject>table(SchemeArea.SCHEME_TABLE).put(id, s);
        return s;
    }

    /**
     * Runs create, start and resume on SchemeManagerActivity with the given "mode" extra; every
     * case here passes 1.
     */
    private SchemeManagerActivity open(int mode) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SchemeManagerActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(SchemeManagerActivity.class, intent).setup().get();
    }

    /**
     * Joins each row's name and time views as "name time;". For example, one night row gives "夜一
     * 起床 07:00;", where the adapter adds the prefix before the stored time.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.tv_scheme_name)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.tv_scheme_time)).getText()).append(";");
        }
        return sb.toString();
    }

    @Test
    public void listsNightSchemesThenDaySchemesOnTheOtherTab() {
        // Two schemes of different types; only the NIGHT one is listed on the first tab.
        scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        scheme(server, member, "午一", "NAP", "30分钟", "N");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals("夜一 起床 07:00;", names(list));

        // On the day tab the count would still be 1, so the wait keys on the NAP scheme's name
        // rather than on the count.
        activity.findViewById(R.id.rb_scheme_day).performClick();
        AppServer.waitUntil(() -> names(list).startsWith("午一"), 5000);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deletingAskedFirstThenRemovesTheSchemeOnTheServer() {
        JsonObject s = scheme(server, member, "夜一", "NIGHT", "07:00", "N");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        // The first delete tap is cancelled and must leave the row in place; the second is
        // confirmed.
        row(list, 0).findViewById(R.id.tv_scheme_delete).performClick();
        tapDialog(activity.getString(R.string.str_cancel));
        row(list, 0).findViewById(R.id.tv_scheme_delete).performClick();
        tapDialog(activity.getString(R.string.str_confirm));
        // After the confirm the list reloads empty, and the server's table holds nothing.
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 0, 5000);
        assertTrue(server.store().table(SchemeArea.SCHEME_TABLE).isEmpty());
    }

    @Test
    public void enablingOneSchemeTurnsTheOtherOfItsTypeOff() {
        JsonObject first = scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        JsonObject second = scheme(server, member, "夜二", "NIGHT", "06:30", "N");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 2, 5000);
        // Rows follow the order of insertion here, so row 0 is the enabled first scheme.
        assertEquals("已启用", ((TextView) row(list, 0).findViewById(R.id.tv_scheme_enable)).getText().toString());
        row(list, 1).findViewById(R.id.tv_scheme_enable).performClick();
        AppServer.waitUntil(() -> "更新成功".equals(toast()), 5000);
        // the list is fetched again: the server turned the first one off
        AppServer.waitUntil(() -> "启用".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_scheme_enable)).getText()), 5000);
        assertEquals("已启用", ((TextView) row(list, 1).findViewById(R.id.tv_scheme_enable)).getText().toString());
        // The server changed the returned object itself: the first scheme is now off and the
        // second is on.
        assertEquals("N", first.get("status").getAsString());
        assertEquals("Y", second.get("status").getAsString());
    }

    @Test
    public void startingNeedsASelectionAndAConnectedPatch() {
        scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        // Start with no row selected only posts a toast; the idle call lets it be read.
        activity.findViewById(R.id.bt_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请选择要执行的方案", toast());

        // No patch is connected in this case, so the dialog that answers offers to connect one.
        startSelected(activity, list);
        tapDialog("前往连接");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        // The connect button opens SearchDeviceActivity with mode 2.
        assertEquals(2, search.getIntExtra("mode", 0));
    }

    /**
     * Selects the first scheme and taps start until a dialog answers: a list answer still on its way (the screen
     * loads on create and on resume) clears the selection, and start then only asks for one.
     */
    private static void startSelected(SchemeManagerActivity activity, ListView list) {
        // Each poll selects row 0 again and taps start again, and stops as soon as any shown
        // dialog is still showing.
        AppServer.waitUntil(() -> {
            row(list, 0).performClick();
            activity.findViewById(R.id.bt_confirm).performClick();
            return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
        }, 5000);
    }

    @Test
    public void startingAsksForBatterySettingsThenTheChargerThenTheHelperDevicesThenChecksTheSignal() {
        // One aroma diffuser is listed in the scheme, and nothing connects it, so the chain will
        // ask about it.
        JsonObject s = scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        JsonArray devices = new JsonArray();
        JsonObject aroma = new JsonObject();
        aroma.addProperty("deviceType", com.valnotix.sleep.DeviceType.DEVICE_AROMA.getCode());
        aroma.addProperty("deviceNumber", "11:22:33:44:55:66");
        devices.add(aroma);
        s.add("deviceList", devices);
        // Stored in the field so powerOff shuts it down after the case.
        patch = PatchOnPhone.connect();
        // With the first flag false, start stops at a dialog whose button opens
        // UseOptimizeActivity. With it true, the chain moves on to the charger dialog, which
        // appears while the second flag is false.
        PatchOnPhone.readyPhone(false, false);
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        startSelected(activity, list);
        tapDialog("立即设置");
        // getNextStartedActivity consumes this intent, so the later peek sees only the execute
        // screen.
        assertEquals(UseOptimizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PatchOnPhone.readyPhone(true, false);
        startSelected(activity, list);
        tapDialog("我已知晓");          // no charger: acknowledged, the chain goes on
        tapDialog("继续");              // the aroma diffuser of the scheme is not connected: go on without it
        // the check takes ten seconds on the app's worker thread, which may still finish earlier work first
        AppServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 40000);
        Intent execute = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchemeExecuteActivity.class.getName(), execute.getComponent().getClassName());
        // The execute screen receives the chosen scheme as a parcelable under "scheme".
        NewSchemeBean started = execute.getParcelableExtra("scheme");
        assertEquals("夜一", started.getSleepName());
    }

    @Test
    public void connectAllOnTheHelperDevicePageWithNoDeviceListedKeepsThePageAndItsScan() {
        JsonObject s = scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        JsonArray devices = new JsonArray();
        JsonObject aroma = new JsonObject();
        // This device entry has a type but no deviceNumber.
        aroma.addProperty("deviceType", com.valnotix.sleep.DeviceType.DEVICE_AROMA.getCode());
        devices.add(aroma);
        s.add("deviceList", devices);
        patch = PatchOnPhone.connect();
        // Both flags true, so start skips the battery and charger dialogs and goes straight to
        // asking about the helper device.
        PatchOnPhone.readyPhone(true, true);
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        startSelected(activity, list);
        tapDialog("前往连接");
        // The helper device page is a fragment inside the same activity, found by its class.
        IOTDeviceFragment page = (IOTDeviceFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IOTDeviceFragment).findFirst().get();

        page.getView().findViewById(R.id.bt_connect_all_2).performClick(); // no helper device is listed
        // the page stays, and its scan goes on to its end: "no device found"
        AppServer.waitUntil(() -> page.getView().findViewById(R.id.ll_no_device).getVisibility() == android.view.View.VISIBLE, 20000);
        assertTrue(page.isVisible());
    }

    @Test
    public void aRescanOnTheHelperDevicePageKeepsAConnectedDeviceOnceInTheSavedScheme() {
        JsonObject s = scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        JsonArray devices = new JsonArray();
        JsonObject device = new JsonObject();
        device.addProperty("deviceType", com.valnotix.sleep.DeviceType.DEVICE_AROMA.getCode());
        devices.add(device);
        s.add("deviceList", devices);
        // A fake diffuser becomes the remembered diffuser, and the aroma service is rebound and
        // connected to it before the screen opens. Unbinding first drops any binding made earlier.
        FakeAroma aroma = new FakeAroma("C4:7F:0E:00:03:A1");
        com.cyteria.common.util.MMKVUtil.saveAromatherapyDeviceMac(aroma.mac);
        AromaServiceManager.getInstance().unbind();
        AromaServiceManager.getInstance().bind(ApplicationProvider.getApplicationContext(), null);
        AromaServiceManager.getInstance().connect(aroma.mac);
        AppServer.waitUntil(() -> AromaServiceManager.getInstance().isConnected(), 5000);
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        row(list, 0).findViewById(R.id.iv_scheme_edit).performClick();
        // Robolectric does not launch the started activity, so the editor is built from the intent
        // the list sent.
        SchemeEditActivity editor = Robolectric.buildActivity(SchemeEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.bt_next_step).performClick();   // no music: straight to the helper devices
        shadowOf(android.os.Looper.getMainLooper()).idle();
        IOTDeviceFragment page = (IOTDeviceFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IOTDeviceFragment).findFirst().get();
        // page.scheme holds exactly one device once the connected diffuser has been added to it.
        AppServer.waitUntil(() -> page.scheme.getDeviceList().size() == 1, 5000);  // the connected diffuser

        page.getView().findViewById(R.id.bt_research).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.getView().findViewById(R.id.bt_save_scheme).performClick();
        AppServer.waitUntil(() -> "保存成功".equals(toast()), 5000);
        // After the rescan and save, the stored scheme still lists one device, not two.
        assertEquals(1, s.getAsJsonArray("deviceList").size());
        unnamed.DeviceController.getInstance().stopScan();  // the page's scan ends with this test
        // The service binding and the fake diffuser are undone here, so later cases start without
        // them.
        AromaServiceManager.getInstance().unbind();
        aroma.remove();
    }

    @Test
    public void aFlatSignalFailsTheCheckAndTheNextCheckJudgesTheNewSignal() {
        scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        patch = PatchOnPhone.connect();
        // A flat signal is set before start, so the signal check fails.
        patch.setSignal(PatchSimulator.Signal.FLAT);
        // Both flags true: no battery or charger dialog comes before the signal check.
        PatchOnPhone.readyPhone(true, true);
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        startSelected(activity, list);
        // Waits for the latest dialog's positive button to read "再次检测", the retry offered after
        // the failed check.
        AppServer.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView b = d == null ? null : d.findViewById(R.id.bt_start_dialog_positive);
            return d.isShowing() && b != null && "再次检测".contentEquals(b.getText());
        }, 15000);
        // The failed check starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the patch now sits well: the check asked again judges its new samples
        patch.setSignal(PatchSimulator.Signal.GOOD);
        tapDialog("再次检测");
        AppServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 40000);
        assertEquals(SchemeExecuteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingFromTheListSavesTheNewNameAndTimeOnTheServer() {
        JsonObject s = scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        row(list, 0).findViewById(R.id.iv_scheme_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        SchemeEditActivity editor = Robolectric.buildActivity(SchemeEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.tv_scheme_name).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_start_dialog_input)).setText("夜二");
        tapDialog(editor.getString(R.string.str_confirm));
        editor.findViewById(R.id.tv_edit_save).performClick();
        // The wait reads the returned object, which the server updates when it saves.
        AppServer.waitUntil(() -> "夜二".equals(s.get("sleepName").getAsString()), 5000);
        assertEquals("07:00", s.get("sleepTime").getAsString());
        // The edit leaves the device list empty, as it was created.
        assertEquals(0, s.getAsJsonArray("deviceList").size());
        AppServer.waitUntil(() -> "保存成功".equals(toast()), 3000);

        // without a scheme the editor shows nothing but the message
        SchemeEditActivity empty = Robolectric.buildActivity(SchemeEditActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SchemeEditActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("方案信息获取失败！", toast());
        // With no scheme, the editor adds no fragment.
        assertTrue(empty.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theEditorRecreatedByTheSystemStillShowsAndSavesItsScheme() {
        scheme(server, member, "夜一", "NIGHT", "07:00", "Y");
        SchemeManagerActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_scheme);
        AppServer.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        row(list, 0).findViewById(R.id.iv_scheme_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // recreate() destroys and rebuilds the editor as the system would, so the scheme shown
        // after it has to come back from the intent or the saved state.
        SchemeEditActivity editor = Robolectric.buildActivity(SchemeEditActivity.class, edit).setup().recreate().get();
        assertEquals("夜一", ((TextView) editor.findViewById(R.id.tv_scheme_name)).getText().toString());
        editor.findViewById(R.id.tv_edit_save).performClick();
        AppServer.waitUntil(() -> "保存成功".equals(toast()), 5000);
    }
}
