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
        if (path != null) extras.put("path", path);
        app.sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TYPE, type)
                .putExtra(MessageReceiver.EXTRA_TITLE, "今晚的方案")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "该睡了")
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, "m1")
                .putExtra(MessageReceiver.EXTRA_MAP, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationOpensThePageOfItsPath() {
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, "NightSchemeList");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeManagerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("NightSchemeList", page.getStringExtra("path"));
    }

    @Test
    public void unknownOrMissingPathAndOtherPushesOpenNothing() {
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, "nightschemelist");
        push(MessageReceiver.TYPE_NOTIFICATION_OPENED, null);
        push(MessageReceiver.TYPE_NOTIFICATION, "HomePage");
        push(MessageReceiver.TYPE_MESSAGE, "HomePage");
        push(MessageReceiver.TYPE_NOTIFICATION_CLICKED_NO_ACTION, "HomePage");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
