/*
 * Sets AppStatusManager's status to -1 and creates an unrelated screen, which must start
 * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. The status lives in a shared singleton, so it is
 * restored in finally before any assertion, even if creating the screen throws. Later tests in the
 * same JVM then see the old status.
 */
package com.valnotix.sleep.flex2.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnotix.sleep.activity.set.AboutActivity;
import com.valnotix.sleep.flex2.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppStatusManager;

/** A screen recreated in a process the system had killed (status -1) starts the app again from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class RelaunchAfterKillTest {

    @Test
    public void aScreenInARecycledProcessRelaunchesTheApp() {
        int before = AppStatusManager.getInstance().getStatus();
        AppStatusManager.getInstance().setAppStatus(-1);
        Intent next;
        try {
            // Only create() runs; the relaunch intent is already queued once that stage is done.
            AboutActivity page = Robolectric.buildActivity(AboutActivity.class).create().get();
            next = shadowOf(page).getNextStartedActivity();
        } finally {
            AppStatusManager.getInstance().setAppStatus(before);
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags so the check holds whatever other flags the intent also carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
