/*
 * Runs the forgot-password screen against the AppServer rule, whose store keeps the members and
 * the SMS codes it issued. The successful path keeps a LoginActivity open underneath and reads the
 * issued code from the store instead of an SMS. It then checks the result handed back and the
 * stored hash. The second test goes through the form's checks in order: number format, then
 * matching passwords, then the server lookup that offers registration.
 */
package com.valnotix.sleep.flex2.login.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Resetting a forgotten password with an SMS code, and what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private static final String PHONE = "13600136000";

    @Rule
    public AppServer server = new AppServer();

    /**
     * Builds a fresh page, fills the number and both password fields and ticks the privacy box, so
     * each test changes only what it checks.
     */
    private ForgetPwdActivity fill(String phone, String pwd, String confirm) {
        ForgetPwdActivity page = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(page, R.id.et_phone, phone);
        type(page, R.id.et_new_pwd, pwd);
        type(page, R.id.et_confirm_pwd, confirm);
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        return page;
    }

    @Test
    public void theNewPasswordIsSavedAndTheLoginScreenGetsTheNumber() {
        server.store().newMember().memberMobile = PHONE;
        // The login screen is built first, so the test can show that resetting the password does
        // not close it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPwdActivity page = fill(PHONE, "changed456", "changed456");
        tap(page, R.id.tv_send_sms);
        waitForToast(page.getString(R.string.str_send_sms_success));
        // The code is looked up by purpose "RESET" and number. It is read only after the success
        // toast, once the store has issued it.
        type(page, R.id.et_verification_code, server.store().currentCode("RESET", PHONE));
        tap(page, R.id.bt_finish);
        // The page finishes only after the server answers, so the test waits up to 10 s instead of
        // checking at once.
        AppServer.waitUntil(page::isFinishing, 10000);

        assertFalse(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The number goes back under the "un" extra for the login screen to fill in.
        assertEquals(PHONE, shadowOf(page).getResultIntent().getStringExtra("un"));
        // md5(md5("changed456") + "rl")
        assertEquals("86b6a2e28efbc50e829b5f1142dbb697", server.store().memberByMobile(PHONE).passwordHash);
    }

    @Test
    public void aWrongNumberOrDifferingPasswordsGetNoCodeAndAnUnknownNumberIsOfferedRegistration() {
        // A ten-digit number starting with 2 is refused on the device with a toast.
        ForgetPwdActivity page = fill("2360013600", "changed456", "changed456");
        tap(page, R.id.tv_send_sms);
        assertEquals(page.getString(R.string.str_phone_incorrect), toast());

        type(page, R.id.et_phone, PHONE);
        // Confirm differs by one character; this check runs only once the number passes.
        type(page, R.id.et_confirm_pwd, "changed457");
        tap(page, R.id.tv_send_sms);
        assertEquals(page.getString(R.string.str_passwords_inconsistent), toast());

        type(page, R.id.et_confirm_pwd, "changed456");
        tap(page, R.id.tv_send_sms);
        // The lookup is a network round trip, so the test waits for a dialog that contains
        // tv_tips, the app's two-button dialog, and ignores any other dialog.
        AppServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null, 10000);
        tapDialog(R.id.bt_start_dialog_positive);
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), nameOf(register));
        // Registration is offered with the number already filled in through the "phone" extra.
        assertEquals(PHONE, register.getStringExtra("phone"));
        // No RESET code exists for the unknown number, so the lookup refused it before any code
        // was sent.
        assertEquals(null, server.store().currentCode("RESET", PHONE));
    }
}
