/*
 * Drives the account safety page with the AccountUi helpers against the test server. Changing the
 * password needs a sent SMS code and two matching entries, and on success it clears the stored
 * token and opens login. Logging out through the confirmation dialog clears the token and opens
 * login in the same way.
 */
package com.valnotix.sleep.activity.set;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account safety page: changing the password with an SMS code, and logging out of the account. */
@RunWith(RobolectricTestRunner.class)
public class SafeSettingsActivityTest {
    private static final String PHONE = "13000130000";

    @Rule
    public AppServer server = new AppServer();

    @Test
    public void changingThePasswordAsksForANewLogin() {
        Store.Member m = server.signedIn(PHONE);
        SafeSettingsActivity safe = Robolectric.buildActivity(SafeSettingsActivity.class).setup().get();
        tap(safe, R.id.layout_update_pwd);
        Intent update = shadowOf(safe).getNextStartedActivity();
        UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class, update).setup().get();

        // Sending the code makes the server hold a RESET code for this phone, which is read back
        // through the store instead of from a real SMS.
        tap(page, R.id.bt_send_verification_code);
        waitForToast(page.getString(R.string.str_send_sms_success));
        type(page, R.id.et_new_pwd, "changed456");
        type(page, R.id.et_confirm_pwd, "changed457");
        type(page, R.id.et_verification_code, server.store().currentCode("RESET", PHONE));
        // A confirmation that differs from the new password is rejected with the inconsistency
        // toast.
        tap(page, R.id.bt_finish);
        assertEquals(page.getString(R.string.str_passwords_inconsistent), toast());

        // Once both entries match, the password hash on the server changes, the token is cleared
        // and login opens.
        type(page, R.id.et_confirm_pwd, "changed456");
        tap(page, R.id.bt_finish);
        assertEquals(LoginActivity.class.getName(), nameOf(next(page)));
        // md5(md5("changed456") + "rl")
        assertEquals("86b6a2e28efbc50e829b5f1142dbb697", m.passwordHash);
        assertEquals("", MMKVUtil.getToken());
    }

    @Test
    public void loggingOutOfTheAccountOpensLogin() {
        server.signedIn(PHONE);
        SafeSettingsActivity safe = Robolectric.buildActivity(SafeSettingsActivity.class).setup().get();
        // Logging out goes through the confirmation dialog's positive button.
        tap(safe, R.id.layout_account_out);
        tapDialog(R.id.bt_start_dialog_positive);
        assertEquals(LoginActivity.class.getName(), nameOf(shadowOf(safe).getNextStartedActivity()));
        assertEquals("", MMKVUtil.getToken());
    }
}
