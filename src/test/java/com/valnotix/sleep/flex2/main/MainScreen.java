package com.valnotix.sleep.flex2.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppState;
import unnamed.DatabaseManager;

/** The main screen as the app opens it after a login, and the intents other screens send it. */
public final class MainScreen {
    public final ActivityController<MySleepActivity> controller;
    public final MySleepActivity activity;

    private MainScreen(ActivityController<MySleepActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static MainScreen open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MySleepActivity.class);
        return new MainScreen(Robolectric.buildActivity(MySleepActivity.class, intent).setup().visible());
    }

    /** What the report list sends for a tapped row (MySleepActivity is singleTask, so it gets a new intent). */
    public void showReport(long reportId, String createTime) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MySleepActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("reportID", reportId);
        intent.putExtra("reportDate", createTime);
        controller.newIntent(intent);
    }

    public static void waitFor(BooleanSupplier condition) {
        AppServer.waitUntil(condition, 15000);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * Static state the app keeps between screens, back to how a fresh start has it; the local records database (one
     * for the whole test run) emptied, so that the upload loop sees only the test's own nights, and no sticky event
     * of an earlier test left for the next screen.
     */
    public static void resetAppState() {
        AppState.accessToken = null; // else the main screen saves an earlier login's token over the session
        AppState.sleepMode = 1;
        AppState.isRecording = false;
        AppState.recordStartTime = -1L;
        AppState.isMeditating = false; // the upload loop waits while either runs
        AppState.reportId = -1L;
        AppState.localReportId = -1L;
        DatabaseManager.getInstance().getSleepReportDao().deleteAll();
        EventBus.getDefault().removeAllStickyEvents(); // e.g. a "session ended" left by an earlier test
    }
}
