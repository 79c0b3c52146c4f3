package com.valnotix.sleep.flex2.meditation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrainStateManager;
import unnamed.DeviceController;

/** Test support for the meditation screens: a worn EEG patch connected on the search screen, and small look-ups. */
public final class MeditationRig {
    private MeditationRig() {
    }

    /**
     * A patch "Flex-M01" found and connected on the search screen. The tests also turn animations off
     * (ValueAnimator.setDurationScale(0)): Robolectric plays an endless animator by moving its clock on.
     */
    public static PatchSimulator connectPatch() {
        Application app = ApplicationProvider.getApplicationContext();
        PatchSimulator.preparePhone(app);
        DeviceController.getInstance().initSdk(app);
        PatchSimulator patch = new PatchSimulator(app, "Flex-M01", "11:22:33:44:55:66", "BM05BF");
        patch.powerOn();
        ActivityController<SearchDeviceActivity> search = Robolectric.buildActivity(SearchDeviceActivity.class,
                new Intent(app, SearchDeviceActivity.class).putExtra("mode", 2)).setup();
        ListView list = search.get().findViewById(R.id.lv_scan_result);
        AppServer.waitUntil(() -> list.getChildCount() > 0, 15000);
        list.getChildAt(0).findViewById(R.id.tv_scan_device_status).performClick();
        AppServer.waitUntil(() -> patch.isStreaming() && DeviceController.getInstance().isConnected()
                && BrainStateManager.getInstance().isDeviceBound(), 20000);
        search.pause().stop().destroy();
        return patch;
    }

    /** Lets ms of real time pass with the main looper keeping pace (the patch streams in real time). */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        AppServer.waitUntil(() -> System.currentTimeMillis() >= end, ms + 5000);
    }

    /** The text of the app's latest toast (ToastUtil shows a custom view). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.valnotix.common.R.id.text)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** Whether a TextView under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
