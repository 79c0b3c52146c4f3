/*
 * Checks that opening MySleepActivity reconnects the aroma, pillow and bed whose MACs are saved in
 * MMKV, using fake peripherals, and that a saved bed stays closed while Bluetooth is off. Before
 * each test the phone is signed in, the shadow Bluetooth adapter is on, the scan, connect and
 * location permissions are granted and the pillow service is bound. Device links left by an
 * earlier test are dropped before the screen opens.
 */
package com.valnotix.sleep.flex2.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.aromatherapylib.AromaServiceManager;
import com.valnotix.sleep.service.BlePillowHotService;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.device.FakeBed;
import com.xdk.sleep.device.FakePillow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BlePillowController;
import valnotix.bedlib.BedServiceManager;

/** Opening the main screen reconnects the saved aroma, pillow and bed. */
@RunWith(RobolectricTestRunner.class)
public class MySleepActivityDevicesTest {

    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void phone() {
        server.signedIn("13800000005");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not start bound services by itself; this maps the BlePillowHotService
        // component to the binder of a service built here, so the app's bindService call reaches
        // it.
        BlePillowHotService service = Robolectric.setupService(BlePillowHotService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlePillowHotService.class),
                service.onBind(null));
        // Clears the pillow controller singleton and unbinds the aroma and bed managers, so no
        // link from an earlier test is reused.
        BlePillowController.instance = null;
        AromaServiceManager.getInstance().unbind();
        BedServiceManager.getInstance().unbind();
    }

    @After
    public void tearDown() {
        // The controller's service field can be null, so the service is destroyed only when one is
        // held.
        if (BlePillowController.getInstance().service != null) {
            BlePillowController.getInstance().service.onDestroy();
        }
    }

    @Test
    public void savedAromaPillowAndBedAreReconnected() {
        FakeAroma aroma = new FakeAroma("C4:7F:0E:00:01:A1");
        FakePillow pillow = new FakePillow("C4:7F:0E:00:01:C1", "hotup-01C1");
        FakeBed bed = new FakeBed("C4:7F:0E:00:01:B1");
        MMKVUtil.saveAromatherapyDeviceMac(aroma.mac);
        MMKVUtil.savePillowDeviceMac(pillow.mac);
        MMKVUtil.saveBedDeviceMac(bed.mac);

        Robolectric.buildActivity(MySleepActivity.class, new Intent(app, MySleepActivity.class)).setup();

        // All three fakes must come up within 5 s; the first message the pillow received is then
        // compared with the expected command.
        AppServer.waitUntil(() -> aroma.open && bed.open && pillow.notifying, 5000);
        assertEquals("AB1000C9", pillow.received.get(0));
    }

    @Test
    public void nothingIsReconnectedWhileBluetoothIsOff() {
        FakeBed bed = new FakeBed("C4:7F:0E:00:01:B2");
        MMKVUtil.saveBedDeviceMac(bed.mac);
        // Bluetooth goes off after the MAC is saved and before the screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        Robolectric.buildActivity(MySleepActivity.class, new Intent(app, MySleepActivity.class)).setup();

        // waitUntil throws an AssertionError on timeout, which is the wanted outcome here; if the
        // bed opens within the second, waitUntil returns normally and the assertion below fails.
        try {
            AppServer.waitUntil(() -> bed.open, 1000);
        } catch (AssertionError expected) {
            // not reconnected, as wanted
        }
        assertFalse(bed.open);
    }
}
