/*
 * Covers the aroma diffuser row on page type 1 of MySettingActivity, using the local server rule
 * and simulated diffusers. The first test seeds both a patch record and a diffuser record and
 * connects the shared AromaServiceManager to the fake diffuser before opening the page. It then
 * confirms the disconnect dialog and checks that only the diffuser's record and link are removed.
 * The second test starts with no binding and runs scan, tap, connect and server registration from
 * the row itself.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.aromatherapylib.AromaServiceManager;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeviceController;

/** "My devices", aroma row: finding and binding the diffuser; disconnecting it removes its record, not the patch's. */
@RunWith(RobolectricTestRunner.class)
public class MyPatchFragmentAromaTest {

    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Puts a device record for the member straight into the server store and returns it. type
     * becomes the stored deviceType: 0 for the patch and 3 for the diffuser in these tests.
     */
    private Store.Device device(Store.Member member, long type, String name, String mac) {
        Store.Device device = new Store.Device();
        device.id = server.store().nextId();
        device.memberId = member.id;
        device.createTime = Store.now();
        device.deviceName = name;
        device.deviceType = type;
        device.mac = mac;
        server.store().devices.put(device.id, device);
        return device;
    }

    @Test
    public void disconnectingTheAromaRemovesOnlyItsRecordAndLink() {
        Store.Member member = server.signedIn("13800000014");
        FakeAroma aroma = new FakeAroma("C4:7F:0E:00:00:A2");
        Store.Device patch = device(member, 0, "Flex-BM05-01", "C4:7F:0E:00:00:E1");
        device(member, 3, "scent-A2", aroma.mac);
        MMKVUtil.saveAromatherapyDeviceMac(aroma.mac);
        // Drops any binding the shared manager kept from an earlier test, so the bind and connect
        // below start from a known state and the page finds this diffuser connected.
        AromaServiceManager.getInstance().unbind();
        AromaServiceManager.getInstance().bind(app, null);
        AromaServiceManager.getInstance().connect(aroma.mac);

        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 1);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        TextView aromaName = activity.findViewById(R.id.tv_aroma_name);
        TextView patchName = activity.findViewById(R.id.tv_eeg_device_name);
        // Both names come from the server's device list, so once they appear the page has loaded
        // the records.
        AppServer.waitUntil(() -> "scent-A2".contentEquals(aromaName.getText())
                && "XDK-BM05-01".contentEquals(patchName.getText()), 5000);
        assertEquals(app.getString(R.string.str_connected),
                ((TextView) activity.findViewById(R.id.connect_status_2)).getText().toString());

        activity.findViewById(R.id.ll_aroma).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_positive).performClick();
        // The disconnect is finished once the local address is cleared. By then the diffuser's
        // link must be closed and its row reset.
        AppServer.waitUntil(() -> MMKVUtil.getAromatherapyDeviceMac().isEmpty(), 5000);
        assertFalse(aroma.open);
        assertEquals("---", aromaName.getText().toString());
        // Exactly one record remains, and it is the patch. This shows the removal matched the
        // diffuser's record instead of clearing all of the member's devices.
        assertEquals(1, server.store().devices.size());
        assertTrue(server.store().devices.containsKey(patch.id));
    }

    @Test
    public void anUnconnectedAromaRowFindsConnectsAndBindsTheDiffuser() {
        Store.Member member = server.signedIn("13800000015");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceController.getInstance().initSdk(app);
        // Unbinding first leaves the row unconnected, which the first assertion on the page
        // checks.
        AromaServiceManager.getInstance().unbind();
        FakeAroma aroma = new FakeAroma("C4:7F:0E:00:00:A3", "scent-A3");

        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 1);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.str_not_connect),
                ((TextView) activity.findViewById(R.id.connect_status_2)).getText().toString());
        activity.findViewById(R.id.ll_aroma).performClick();
        AppServer.waitUntil(() -> activity.findViewById(R.id.lv_scan_result) != null, 3000);
        ListView list = activity.findViewById(R.id.lv_scan_result);
        // A single row means the scan found only the fake diffuser.
        AppServer.waitUntil(() -> list.isShown() && list.getChildCount() == 1, 10000);
        assertEquals("scent-A3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_device_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_scan_device_status).performClick();

        // Binding is finished once the address is saved locally. The test then checks the success
        // toast, the open link and the stored record's type 3, owner and scanned name.
        AppServer.waitUntil(() -> aroma.mac.equals(MMKVUtil.getAromatherapyDeviceMac()), 10000);
        assertTrue(aroma.open);
        assertEquals("香薰设备连接成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        Store.Device saved = server.store().devices.values().iterator().next();
        assertEquals(3, saved.deviceType);
        assertEquals(member.id, saved.memberId);
        assertEquals("scent-A3", saved.deviceName);
    }
}
