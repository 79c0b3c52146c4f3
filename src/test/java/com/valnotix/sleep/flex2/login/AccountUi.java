package com.valnotix.sleep.flex2.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does and sees on the account screens: type, tap, the toast shown, the screen opened next. */
public final class AccountUi {
    private AccountUi() {
    }

    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's last toast (ToastUtil shows it in its own layout), or null. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Waits (running the main looper) for a toast with this text. */
    public static void waitForToast(String text) {
        AppServer.waitUntil(() -> text.equals(toast()), 10000);
    }

    /** The next activity that the page starts, waiting for the server's answers. */
    public static Intent next(Activity page) {
        Intent[] started = new Intent[1];
        AppServer.waitUntil(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    /** Lets real time pass (the app's anti-shake guard lets a button act once a second). */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        AppServer.waitUntil(() -> System.currentTimeMillis() >= end, ms + 5000);
    }

    public static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps a button of the app's two-button dialog that shows last (R.id.bt_start_dialog_positive/negative). */
    public static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
