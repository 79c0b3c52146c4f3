/*
 * Checks the bed page in both states. With a bed already bound, the helper adds a type 2 device
 * record, saves the MAC and connects the manager; the test then checks that the three keys reach
 * the bed in order and that unbinding removes the record, the MAC and the connection. With no bed
 * bound, the test enables Bluetooth, grants scan and location permissions and starts the device
 * SDK. It then scans from the bind button, connects to the one fake bed it finds, and checks that
 * the page saves its MAC, shows a toast and records a type 2 device on the server.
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
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakeBed;
import com.xdk.sleep.server.Store;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeviceController;

import valnotix.bedlib.BedServiceManager;

/** The bed's page: finding and binding the bed; its server record, its connection, the three command keys, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class AIBedFragmentTest {

    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();
    private FakeBed bed;

    private void boundAndConnectedBed() {
        Store.Member member = server.signedIn("13800000002");
        bed = new FakeBed("C4:7F:0E:00:00:B1");
        Store.Device device = new Store.Device();
        device.id = server.store().nextId();
        device.memberId = member.id;
        device.createTime = Store.now();
        device.deviceName = "JZTZMC-B1";
        // Type 2 is the bed; the scanning test expects the saved record to carry the same type.
        device.deviceType = 2;
        device.mac = bed.mac;
        server.store().devices.put(device.id, device);
        MMKVUtil.saveBedDeviceMac(bed.mac);
        // The manager is a singleton, so it is unbound before binding again to start fresh.
        BedServiceManager.getInstance().unbind();
        BedServiceManager.getInstance().bind(app, null);
        BedServiceManager.getInstance().connect(bed.mac);
    }

    @Test
    public void boundBedPageSendsTheCommandKeysAndUnbindingDisconnects() {
        boundAndConnectedBed();
        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 2);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.AI_mattress_lo).performClick();
        // Waits for the bed page's views to be inflated before reading them.
        AppServer.waitUntil(() -> activity.findViewById(R.id.bt_1) != null, 3000);
        TextView name = activity.findViewById(R.id.tv_device_name);
        // The device name comes from the server record, so the page has loaded when it matches.
        AppServer.waitUntil(() -> "JZTZMC-B1".contentEquals(name.getText()), 5000);
        assertEquals(app.getString(R.string.str_connected),
                ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());

        activity.findViewById(R.id.bt_1).performClick();
        activity.findViewById(R.id.bt_2).performClick();
        activity.findViewById(R.id.bt_3).performClick();
        // Each key sends exactly one command, in tap order.
        assertEquals(Arrays.asList(BedServiceManager.KEY_FIRST, BedServiceManager.KEY_SECOND, BedServiceManager.KEY_THIRD),
                bed.keys);

        activity.findViewById(R.id.bt_bind_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_positive).performClick();
        // Unbinding is asynchronous; an empty saved MAC marks its end.
        AppServer.waitUntil(() -> MMKVUtil.getBedDeviceMac().isEmpty(), 5000);
        assertTrue(server.store().devices.isEmpty());
        assertFalse(bed.open);
        assertEquals("---", name.getText().toString());
        assertEquals(app.getString(R.string.str_not_connect),
                ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());
    }

    @Test
    public void unboundBedPageFindsConnectsAndBindsTheBed() {
        // Scanning needs an enabled adapter and, below, both the Bluetooth and the location
        // permissions.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The SDK is started before the page opens so that a scan can run.
        DeviceController.getInstance().initSdk(app);
        server.signedIn("13800000012");
        // Drops any bed binding a previous test left in the singleton.
        BedServiceManager.getInstance().unbind();
        // This bed advertises under the name that the scan row and the saved record must show.
        FakeBed newBed = new FakeBed("C4:7F:0E:00:00:B2", "JZTZMC-B2");

        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 2);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.AI_mattress_lo).performClick();
        AppServer.waitUntil(() -> activity.findViewById(R.id.bt_1) != null, 3000);
        // With no bed bound, the button offers binding.
        assertEquals("绑定设备", ((TextView) activity.findViewById(R.id.bt_bind_unbind)).getText().toString());
        activity.findViewById(R.id.bt_bind_unbind).performClick();
        AppServer.waitUntil(() -> activity.findViewById(R.id.lv_scan_result) != null, 3000);
        ListView list = activity.findViewById(R.id.lv_scan_result);
        // Waits until the list is visible and holds exactly one row, the fake bed found by the
        // scan.
        AppServer.waitUntil(() -> list.isShown() && list.getChildCount() == 1, 10000);
        assertEquals("JZTZMC-B2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_device_name)).getText().toString());
        // Tapping the row's status cell starts the connect and the bind.
        list.getChildAt(0).findViewById(R.id.tv_scan_device_status).performClick();

        // The saved MAC is set once the bind completes.
        AppServer.waitUntil(() -> newBed.mac.equals(MMKVUtil.getBedDeviceMac()), 10000);
        assertTrue(newBed.open);
        // The toast uses a custom view, so its text is read from that view's text field.
        assertEquals("震动床设备连接成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // Takes the first device record in the store, which the bind has just added for this
        // member.
        Store.Device saved = server.store().devices.values().iterator().next();
        assertEquals(2, saved.deviceType);
        assertEquals("JZTZMC-B2", saved.deviceName);
    }
}
