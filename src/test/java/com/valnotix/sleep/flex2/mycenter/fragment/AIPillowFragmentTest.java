/*
 * Drives the AI pillow page of MySettingActivity against a local server rule and simulated
 * Bluetooth pillows. Before each test, setup signs a member in, enables the adapter and grants
 * scan, connect and location permissions. It also routes binds of the heating service to a real
 * service instance and clears the pillow controller singleton. The first test runs from the empty
 * page through scan, tap, connect, server registration and the heating commands. The second seeds
 * a bound pillow, checks that it reconnects after the link drops, then unbinds it through the
 * confirm dialog. Pillow levels arrive through EventBus and are gathered by the subscriber below.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.valnotix.sleep.service.BlePillowHotService;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakePillow;
import com.xdk.sleep.server.Store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BlePillowController;
import unnamed.DeviceController;
import unnamed.MessageEvent;

/** The AI pillow: found by a scan, connected, bound on the server, heated on and off, its status read; its page. */
@RunWith(RobolectricTestRunner.class)
public class AIPillowFragmentTest {

    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * onEvent fills this on whichever thread posts the event, while waitUntil reads it from the
     * test thread. The copy-on-write list lets both use it without extra locking.
     */
    private final List<Object> levels = new CopyOnWriteArrayList<>();
    private Store.Member member;

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only type 6 events are kept. Their data is the pillow level that is checked after
        // powerOn; other event types are ignored.
        if (event.type == 6) {
            levels.add(event.getData());
        }
    }

    @Before
    public void phone() {
        member = server.signedIn("13800000001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A started service instance. Its binder is handed back for every bindService call on this
        // component, so the app binds to this instance.
        BlePillowHotService service = Robolectric.setupService(BlePillowHotService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlePillowHotService.class),
                service.onBind(null));
        // Clears the controller singleton so that a connection or listener from an earlier test
        // does not carry over into this one.
        BlePillowController.instance = null;
        // Registered after the reset so that levels only receives events from this test. tearDown
        // unregisters it, since the default EventBus is shared across the whole process.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Destroys the service that the controller holds, so its work, such as the check thread,
        // does not run on into the next test. The null check covers a controller that never bound.
        if (BlePillowController.getInstance().service != null) {
            BlePillowController.getInstance().service.onDestroy();
        }
    }

    private MySettingActivity openPillowPage() {
        // page_type 2 selects the settings page that holds the AI pillow row. Clicking the row
        // swaps in AIPillowFragment, and the wait makes sure it is visible before the method
        // returns.
        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 2);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.AI_pillow_lo).performClick();
        AppServer.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AIPillowFragment && f.isVisible()), 3000);
        return activity;
    }

    @Test
    public void pillowIsFoundConnectedBoundAndHeated() {
        DeviceController.getInstance().initSdk(app);
        FakePillow pillow = new FakePillow("C4:7F:0E:11:22:33", "hotup-2233");
        MySettingActivity activity = openPillowPage();
        assertEquals("绑定设备", ((TextView) activity.findViewById(R.id.bt_bind_unbind)).getText().toString());

        activity.findViewById(R.id.bt_bind_unbind).performClick();
        AppServer.waitUntil(() -> activity.findViewById(R.id.lv_scan_result) != null, 3000);
        ListView list = activity.findViewById(R.id.lv_scan_result);
        // Exactly one row means the scan found only the fake pillow. The 10 s limit leaves room
        // for the scan itself.
        AppServer.waitUntil(() -> list.isShown() && list.getChildCount() == 1, 10000);
        assertEquals("hotup-2233", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_device_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_scan_device_status).performClick();

        // Connected, notifications on, handshake sent; the app registers the pillow on the server and returns
        AppServer.waitUntil(() -> !MMKVUtil.getPillowDeviceMac().isEmpty(), 15000);
        assertTrue(pillow.notifying);
        assertEquals("AB1000C9", pillow.received.get(0));
        assertEquals(pillow.mac, MMKVUtil.getPillowDeviceMac());
        // Takes the only stored device. A pillow is recorded with deviceType 1 and is owned by the
        // signed-in member.
        Store.Device saved = server.store().devices.values().iterator().next();
        assertEquals(1, saved.deviceType);
        assertEquals(member.id, saved.memberId);
        AppServer.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof IOTDeviceFragment), 3000);

        // Heating on and off as a scheme does it; each status frame is posted with the pillow's level
        BlePillowController.getInstance().powerOn();
        AppServer.waitUntil(() -> pillow.heating && !levels.isEmpty(), 3000);
        // Checks the last level posted, because several status frames may have arrived by this
        // point.
        assertEquals((byte) 0x23, levels.get(levels.size() - 1));
        BlePillowController.getInstance().powerOff();
        AppServer.waitUntil(() -> !pillow.heating, 3000);
        assertTrue(pillow.received.contains("AB2701C9") && pillow.received.contains("AB2700C9"));
    }

    @Test
    public void boundPillowReconnectsAndItsPageShowsTheServerRecordAndUnbindingStopsThePillow() {
        FakePillow pillow = new FakePillow("C4:7F:0E:11:22:44", "hotup-2244");
        Store.Device device = new Store.Device();
        device.id = server.store().nextId();
        device.memberId = member.id;
        device.createTime = Store.now();
        device.deviceName = "hotup-2244";
        device.deviceType = 1;
        device.mac = pillow.mac;
        server.store().devices.put(device.id, device);
        MMKVUtil.savePillowDeviceMac(pillow.mac);
        // Binds the controller directly, without the page. Each time a connection comes up,
        // including the reconnect below, the listener sends the command for the pillow's address.
        BlePillowController.getInstance().bind(app, new BlePillowController.Listener() {
            @Override
            public void onConnected() {
                BlePillowController.getInstance().sendCommand(pillow.mac);
            }

            @Override
            public void onDisconnected() {
            }
        });
        AppServer.waitUntil(() -> BlePillowController.getInstance().isActive(), 3000);
        pillow.dropConnection();   // out of reach for a moment: the service's check thread connects it again
        // The controller must report the drop immediately, before the check thread has had time to
        // reconnect.
        assertFalse(BlePillowController.getInstance().isActive());
        AppServer.waitUntil(() -> pillow.connected && BlePillowController.getInstance().isActive(), 25000);

        MySettingActivity activity = openPillowPage();
        TextView name = activity.findViewById(R.id.tv_pillow_device_name);
        AppServer.waitUntil(() -> "hotup-2244".contentEquals(name.getText()), 5000);
        assertEquals(app.getString(R.string.str_connected),
                ((TextView) activity.findViewById(R.id.tv_connect_status)).getText().toString());

        activity.findViewById(R.id.bt_bind_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_positive).performClick();
        // Unbinding is finished once the local address is cleared. After that, the test checks the
        // server record, the controller state, the link and the page labels.
        AppServer.waitUntil(() -> MMKVUtil.getPillowDeviceMac().isEmpty(), 5000);
        assertTrue(server.store().devices.isEmpty());
        assertFalse(BlePillowController.getInstance().isActive());
        AppServer.waitUntil(() -> !pillow.connected, 2000);   // the link is closed: the pillow advertises again
        assertEquals("---", name.getText().toString());
        assertEquals("绑定设备", ((TextView) activity.findViewById(R.id.bt_bind_unbind)).getText().toString());
    }
}
