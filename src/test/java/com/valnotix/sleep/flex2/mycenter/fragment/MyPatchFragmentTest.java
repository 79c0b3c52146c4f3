/*
 * Checks that confirming the disconnect on the EEG patch row of page type 1 does three things:
 * unbinds the patch on the server, clears its saved address and bound flag, and closes the link so
 * the row stays unconnected. A simulated patch is connected before the page opens and is released
 * after each test.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrainStateManager;
import unnamed.DeviceController;

/** "My patch": disconnecting and unbinding the EEG patch. */
@RunWith(RobolectricTestRunner.class)
public class MyPatchFragmentTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;

    @After
    public void tearDown() {
        PatchUi.release(patch);
    }

    @Test
    public void confirmingTheDisconnectUnbindsThePatchOnTheServerAndDropsIt() {
        server.signedIn("13800000003");
        patch = PatchUi.connected(2);
        // The connected patch registers itself on the server. One stored record shows that step
        // has finished before the page loads.
        AppServer.waitUntil(() -> server.store().devices.size() == 1, 5000);

        MySettingActivity page = Robolectric.buildActivity(MySettingActivity.class, new Intent().putExtra("page_type", 1)).setup().get();
        TextView status = page.findViewById(R.id.connect_status);
        AppServer.waitUntil(() -> "已连接".equals(status.getText().toString()), 5000);
        assertEquals("XDK-BM05BF-0001", ((TextView) page.findViewById(R.id.tv_eeg_device_name)).getText().toString());

        page.findViewById(R.id.ll_bm05).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title names the device being dropped, using the same name the row shows.
        assertEquals("您确认与XDK-BM05BF-0001断开连接吗?",
                ((TextView) dialog.findViewById(R.id.tv_unbind_device_title)).getText().toString());
        dialog.findViewById(R.id.bt_start_dialog_positive).performClick();

        AppServer.waitUntil(() -> server.store().devices.isEmpty() && ShadowToast.showedCustomToast("解绑成功", com.valnotix.common.R.id.text), 8000);
        assertEquals("", MMKVUtil.getEEGDeviceMac());
        assertFalse(BrainStateManager.getInstance().isDeviceBound());
        // the link is gone too, so the page does not turn back to "connected"
        AppServer.waitUntil(() -> !patch.isConnected(), 5000);
        // A fixed pause of about 2.5 s gives any delayed status refresh time to flip the row back
        // to connected before it is checked. The 4 s limit only bounds the wait.
        long until = System.currentTimeMillis() + 2500;
        AppServer.waitUntil(() -> System.currentTimeMillis() > until, 4000);
        assertEquals("未连接", status.getText().toString());
        assertEquals("---", ((TextView) page.findViewById(R.id.tv_eeg_device_name)).getText().toString());
        assertFalse(DeviceController.getInstance().isConnected());
    }
}
