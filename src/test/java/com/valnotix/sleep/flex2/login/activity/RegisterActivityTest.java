/*
 * Runs the registration screen, opened with a "phone" extra, against AppServer. A new number gets
 * a REGISTER code from the store and the screen hands the number and password back. A number that
 * already exists is turned back to login with no code sent. A bad form is refused locally for the
 * password and the box, and by the server for the code.
 */
package com.valnotix.sleep.flex2.login.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

/** Registering a phone number with an SMS code, and what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String PHONE = "13700137000";

    @Rule
    public AppServer server = new AppServer();

    /**
     * The number comes only from the "phone" extra, as the login and reset screens pass it, so no
     * field is typed for it.
     */
    private RegisterActivity open() {
        Intent intent = new Intent().putExtra("phone", PHONE);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void registeringHandsTheNumberAndPasswordBackToTheLoginScreen() {
        RegisterActivity page = open();
        tap(page, R.id.tv_send_sms);
        waitForToast(page.getString(R.string.str_send_sms_success));
        type(page, R.id.et_pwd, "newpass123");
        // The code is looked up under purpose "REGISTER" for the extra's number.
        type(page, R.id.et_verification_code, server.store().currentCode("REGISTER", PHONE));
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        tap(page, R.id.bt_finish);
        // Finishing follows the server's answer, so the test waits up to 10 s.
        AppServer.waitUntil(page::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(PHONE, result.getStringExtra("un"));
        // Both "un" and "pw" come back so the login screen can fill both fields.
        assertEquals("newpass123", result.getStringExtra("pw"));
        // md5(md5("newpass123") + "rl")
        assertEquals("a621fb0a064dab4c24569b0f5e65c892", server.store().memberByMobile(PHONE).passwordHash);
    }

    @Test
    public void aRegisteredNumberIsSentBackToLogin() {
        // The number already belongs to a member, so sending the code brings up the dialog
        // instead.
        server.store().newMember().memberMobile = PHONE;
        RegisterActivity page = open();
        tap(page, R.id.tv_send_sms);
        AppServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null, 10000);
        tapDialog(R.id.bt_start_dialog_positive);
        // The dialog's positive button closes registration, going back to login.
        assertTrue(page.isFinishing());
        // No REGISTER code was issued for an existing member.
        assertNull(server.store().currentCode("REGISTER", PHONE));
    }

    @Test
    public void theFormRefusesAShortPasswordAnUntickedBoxAndAWrongCode() {
        RegisterActivity page = open();
        // Seven characters is refused while ten is accepted below, and this check runs before the
        // box and the code.
        type(page, R.id.et_pwd, "1234567");
        type(page, R.id.et_verification_code, "123456");
        tap(page, R.id.bt_finish);
        assertEquals(page.getString(R.string.str_pwd_length_hint), toast());

        type(page, R.id.et_pwd, "newpass123");
        tap(page, R.id.bt_finish);
        assertEquals(page.getString(R.string.selectedUserPolicy), toast());

        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        tap(page, R.id.bt_finish);
        // The server refuses the code, and no member is created for the number.
        waitForToast("验证码错误或已过期");
        assertNull(server.store().memberByMobile(PHONE));
    }
}
