/*
 * Checks that two send-code countdowns started one second apart on a single shared main-thread
 * Handler each advance one second per tick, without either one speeding up or resetting the other.
 */
package com.cyteria.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The send-code buttons' countdown. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {

    @Test
    public void twoCountdownsAtOnceEachCountOneSecondAtATime() {
        Context context = ApplicationProvider.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        TextView login = new TextView(context);
        TextView register = new TextView(context);
        ViewUtil.countdown(login, handler, context, false);
        // Advances Robolectric's main looper one virtual second, so the login countdown is already
        // running when the register one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewUtil.countdown(register, handler, context, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After three virtual seconds the login counter reads 57s, and the register counter, which
        // started one second later, reads 58s.
        assertEquals("57s", login.getText().toString());
        assertEquals("58s", register.getText().toString());
    }
}
