/*
 * Checks that a push broadcast sent to the app's own package reaches its receiver and what that
 * receiver starts. push builds a MessageReceiver.ACTION intent with the given type, a fixed title,
 * summary and message id, and an extras map holding an optional path, then runs the main looper so
 * the receiver has handled it before any assertion. opened sends the notification-opened type and
 * returns the activity the app started in response. One test expects each known path to open
 * SchemeManagerActivity carrying that path and a page-specific extra. The other expects no start
 * for a bad or missing path, or for any other push type.
 */
package com.valnotix.sleep.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.valnotix.sleep.flex2.scheme.SchemeManagerActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push broadcasts reach the receiver the manifest declares; an opened notification opens the page it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private void push(String type, String path) {
        HashMap<String, String> extras = new HashMap<>();
        // A null path leaves the map empty, so the push names no page.
        if (path != null) extras.put("path", path);
        app.sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TYPE, type)
                .putExtra(MessageReceiver.EXTRA_TITLE, "今晚的方案")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "该睡了")
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, "m1")
                .putExtra(MessageReceiver.EXTRA_MAP, extras));
        // sendBroadcast only queues delivery, so idling the main looper runs the receiver before
        // the caller looks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(String path) {
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, path);
        // getNextStartedActivity removes the intent it returns, so each call sees only the page
        // that its own push opened.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationOpensThePageOfItsPath() {
        Intent page = opened("NightSchemeList");
        assertEquals(SchemeManagerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("NightSchemeList", page.getStringExtra("path"));
        // each page gets the extra that it reads, as the app's own screens open it
        assertEquals(2, opened("NapSchemeList").getIntExtra("mode", 1));
        assertEquals(0, opened("SleepReport").getIntExtra("tag", 1));
        assertEquals(7, opened("NightRecordList").getIntExtra("page_type", 0));
        assertEquals(6, opened("NapRecordList").getIntExtra("page_type", 0));
        assertEquals(8, opened("MeditationRecordList").getIntExtra("page_type", 0));
    }

    @Test
    public void unknownOrMissingPathAndOtherPushesOpenNothing() {
        // The path is matched by case, so the lowercase form of a name that opens a page in the
        // other test must open nothing.
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, "nightschemelist");
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, null);
        push(MessageReceiver.TYPE_NOTIFICATION, "HomePage");
        push(MessageReceiver.TYPE_MESSAGE, "HomePage");
        push(MessageReceiver.TYPE_NOTIFICATION_CLICKED_NO_ACTION, "HomePage");
        // One check after all five pushes covers every push, because a start from any of them
        // would still be queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
