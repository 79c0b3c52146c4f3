/*
 * Binds a phone number to an account known by a WeChat open id and no phone. The test first checks
 * that a malformed number is rejected, then sends a code, enters the code the server issued,
 * confirms the bind and chooses to keep the account in the dialog. It ends by checking the server
 * record, the locally kept phone number and a session token renewed for the same member.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyteria.common.util.MMKVUtil;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding a phone number to an account that signed in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    /**
     * Eleven digits; the ten-digit variant typed first is rejected.
     */
    private static final String PHONE = "13200132000";

    @Rule
    public AppServer server = new AppServer();

    @Test
    public void aWeChatAccountGetsThePhoneNumber() {
        Store.Member m = server.signedIn("13200132999");
        // With no phone and an open id set, this member looks like a WeChat-only account to the
        // page.
        m.memberMobile = null;
        m.wechatOpenId = "wx-openid-0001";
        // Kept to show that the bind issues a new token.
        String oldToken = MMKVUtil.getToken();
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();

        type(page, R.id.edit_Username, "1320013200");
        tap(page, R.id.bt_send_verification_code);
        // The phone check fails before any code is sent, so the toast shows right away with no
        // wait.
        assertEquals(page.getString(R.string.str_please_input_correct_phone), toast());

        type(page, R.id.edit_Username, PHONE);
        tap(page, R.id.bt_send_verification_code);
        waitForToast(page.getString(R.string.str_send_sms_success));
        // Reads the code the server issued under the "LOGIN" kind for this phone, which is the
        // code the page must send back.
        type(page, R.id.et_verification_code, server.store().currentCode("LOGIN", PHONE));
        tap(page, R.id.bt_bind);
        // The bind ends with a choice dialog; the test waits until the dialog is built with both
        // buttons and is showing before it taps.
        AppServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_dialog_negative) != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        tapDialog(R.id.bt_start_dialog_positive); // 微信账号: keep this account
        // The page finishes once the bind and the account choice are done.
        AppServer.waitUntil(page::isFinishing, 10000);

        assertEquals(PHONE, m.memberMobile);
        assertEquals(PHONE, MMKVUtil.getPhoneNo());   // what changing the password reads
        assertNotEquals(oldToken, MMKVUtil.getToken());
        // The new token must map to the same member object, not to a new account.
        assertEquals(m, server.store().memberOfToken(MMKVUtil.getToken()));
    }
}
