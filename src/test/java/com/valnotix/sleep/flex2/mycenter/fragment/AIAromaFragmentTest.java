/*
 * Checks the aroma diffuser's page for a diffuser that is already bound and connected. Before the
 * test, a type 3 device record with the fake diffuser's MAC is added to the server, the MAC is
 * saved locally, and the service manager singleton is re-bound and connected to it. The test opens
 * the My IoT list, enters the aroma page, checks its name and status, checks that play, pause and
 * status reach the device in that order, then unbinds through the dialog and checks that the
 * server record, the saved MAC and the connection are all gone.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.server.Store;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.valnotix.aromatherapylib.AromaServiceManager;

/** The aroma diffuser's page: its server record, its connection, play, pause and status, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class AIAromaFragmentTest {

    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Records the commands it receives and whether its connection is open.
     */
    private FakeAroma aroma;

    @Before
    public void boundAndConnectedAroma() {
        Store.Member member = server.signedIn("13800000003");
        aroma = new FakeAroma("C4:7F:0E:00:00:A1");
        Store.Device device = new Store.Device();
        device.id = server.store().nextId();
        device.memberId = member.id;
        device.createTime = Store.now();
        device.deviceName = "scent-A1";
        // Type 3 is the kind used here for the diffuser; the bed test uses 2.
        device.deviceType = 3;
        device.mac = aroma.mac;
        server.store().devices.put(device.id, device);
        // The page finds its bound device through this saved MAC.
        MMKVUtil.saveAromatherapyDeviceMac(aroma.mac);
        // The manager is a singleton, so it is unbound first to drop any binding from an earlier
        // test before binding again.
        AromaServiceManager.getInstance().unbind();
        AromaServiceManager.getInstance().bind(app, null);
        AromaServiceManager.getInstance().connect(aroma.mac);
    }

    @Test
    public void boundAromaPagePlaysPausesQueriesAndUnbindingDisconnects() {
        Intent intent = new Intent(app, MySettingActivity.class).putExtra("page_type", 2);
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.AI_aromatherapy_lo).performClick();
        // Waits for the aroma page's views to be inflated before reading them.
        AppServer.waitUntil(() -> activity.findViewById(R.id.bt_play) != null, 3000);
        TextView name = activity.findViewById(R.id.tv_device_name);
        // The name comes from the server record, so the load has finished when it matches.
        AppServer.waitUntil(() -> "scent-A1".contentEquals(name.getText()), 5000);
        assertEquals(app.getString(R.string.str_connected),
                ((TextView) activity.findViewById(R.id.tv_connect_status)).getText().toString());

        activity.findViewById(R.id.bt_play).performClick();
        activity.findViewById(R.id.bt_pause).performClick();
        activity.findViewById(R.id.bt_get_status).performClick();
        // Each tap sends exactly one command, in tap order.
        assertEquals(Arrays.asList(AromaServiceManager.CMD_PLAY, AromaServiceManager.CMD_PAUSE, AromaServiceManager.CMD_STATUS),
                aroma.commands);

        activity.findViewById(R.id.bt_bind_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_positive).performClick();
        // Unbinding is asynchronous; an empty saved MAC marks its end.
        AppServer.waitUntil(() -> MMKVUtil.getAromatherapyDeviceMac().isEmpty(), 5000);
        assertTrue(server.store().devices.isEmpty());
        assertFalse(aroma.open);
        // "---" is shown when no device is bound.
        assertEquals("---", name.getText().toString());
        assertEquals(app.getString(R.string.str_not_connect),
                ((TextView) activity.findViewById(R.id.tv_connect_status)).getText().toString());
    }
}
