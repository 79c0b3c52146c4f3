/*
 * Checks the network receiver that the sleep home screen registers. The test signs in through the
 * AppServer rule and builds MySleepActivity. It then expects a NetStateReceiver registered for
 * CONNECTIVITY_ACTION whose listener is the home page fragment. A broadcast made while connected
 * Wi-Fi is the active network must set the static lastNetState to 1. Destroying the activity must
 * leave no such receiver registered.
 */
package com.valnotix.sleep.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.main.fragment.SleepHomePageFragment;
import com.xdk.sleep.AppServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppState;

/** The network receiver that the sleep home page registers while it exists. */
@RunWith(RobolectricTestRunner.class)
public class NetStateReceiverTest {
    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void backToTheDefaultMode() {
        // The test sets the static sleepMode to 2, so this puts back the value the other tests run
        // with.
        AppState.sleepMode = 1;
    }

    /**
     * Returns the first NetStateReceiver whose filter has CONNECTIVITY_ACTION, or null when there
     * is none. A null result is how the test shows the receiver was unregistered.
     */
    private NetStateReceiver registered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetStateReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return (NetStateReceiver) w.broadcastReceiver;
            }
        }
        return null;
    }

    @Test
    public void sleepHomePageHearsNetworkChangesWhileItExists() {
        server.signedIn("13800000002");
        // Set before the activity is built, so this mode is in effect while the home page is
        // created.
        AppState.sleepMode = 2;
        // Starts lastNetState at a value other than the expected 1, so the later assertion proves
        // the broadcast wrote it.
        NetStateReceiver.lastNetState = -3;
        ActivityController<MySleepActivity> home = Robolectric.buildActivity(MySleepActivity.class).setup();
        SleepHomePageFragment page = (SleepHomePageFragment) home.get().homePageFragment;

        NetStateReceiver receiver = registered();
        assertSame(page, receiver.listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The receiver reads this network when the broadcast arrives. Connected Wi-Fi is expected
        // to give lastNetState 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NetStateReceiver.lastNetState);

        // Walks the activity down through pause and stop to destroy, the point at which it must
        // have unregistered.
        home.pause().stop().destroy();
        assertTrue(registered() == null);
    }
}
