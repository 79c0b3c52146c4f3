package com.valnotix.sleep.flex2.main.fragment;

import static com.valnotix.sleep.flex2.meditation.MeditationRig.find;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.meditation.activity.MeditationActivity;
import com.valnotix.sleep.flex2.scheme.SchemeManagerActivity;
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
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.DeviceController;

/** The home page with the patch on: its state, the live EEG, the last score, the default schemes and the grid. */
@RunWith(RobolectricTestRunner.class)
public class MeditationHomePageFragmentTest {
    @Rule
    public AppServer server = new AppServer();
    private PatchSimulator patch;
    private ActivityController<MySleepActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        DeviceController.getInstance().stopAll();
        if (patch != null) patch.shutdown();
    }

    @Test
    public void theHomePageShowsThePatchItsEegAndTheSchemes() {
        ValueAnimator.setDurationScale(0f);
        server.signedIn("13800000001");
        patch = PatchUi.connected(); // the search screen reads the patch before its first frame, whose battery report goes by
        screen = Robolectric.buildActivity(MySleepActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MySleepActivity.class)).setup();
        MySleepActivity a = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the page drops data that came before its view (here the first answers may beat the first frame): reload
        MeditationHomePageFragment page = find(a, MeditationHomePageFragment.class);
        page.refreshListener.onRefresh();
        View home = page.getView();
        AppServer.waitUntil(() -> "07:00".equals(text(home.findViewById(R.id.rl_travel_scheme), R.id.tv_time))
                && "90%".equals(text(home, R.id.tv_battery)), 10000);
        assertEquals("30分钟", text(home.findViewById(R.id.rl_test_scheme), R.id.tv_test_time));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_eeg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_default).getVisibility());
        assertTrue(text(home, R.id.tv_wear_state).startsWith("脑贴佩戴良好"));
        assertEquals("搜索脑贴", text(home, R.id.tv_un_connect)); // shown in both states; a tap opens the search
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_score_data).getVisibility());
        LineChart eeg = home.findViewById(R.id.line_eeg);
        AppServer.waitUntil(() -> eeg.getData() != null && eeg.getData().getEntryCount() > 0, 10000);

        // the grid ends in the footer that opens the scheme list; "冥想" opens meditation
        RecyclerView grid = home.findViewById(R.id.rv_scheme_list);
        AppServer.waitUntil(() -> grid.getChildCount() > 0, 5000);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(SchemeManagerActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("mode", 0));
        home.findViewById(R.id.tv_add_meditation).performClick();
        assertEquals(MeditationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenKeepsNoHomePageViewOfTheScreenBefore() {
        AppState.sleepMode = 1; // the meditation home page, as a fresh start has it
        server.signedIn("13800000001");
        screen = Robolectric.buildActivity(MySleepActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MySleepActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // e.g. a rotation: the retained home page is restored beside the pager's new one
        shadowOf(Looper.getMainLooper()).idle();
        MySleepActivity a = screen.get();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeditationHomePageFragment) assertSame(a, f.getView().getContext());
        }
    }
}
