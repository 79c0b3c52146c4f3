/*
 * Covers LoginActivity's ways in against AppServer: a saved session from server.signedIn, an SMS
 * code, a password, and WeChat through WeChatApp. Then it checks the form's local and server
 * refusals. member() creates a store member with this test's number and a given birthday, and
 * device() attaches devices to it. In these tests a member with a birthday reaches
 * MySleepActivity, and one without reaches UserGuideActivity.
 */
package com.valnotix.sleep.flex2.login.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.pause;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.net.bean.NewUserBean;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.WeChatApp;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in on the login screen: the saved session, SMS code, password and WeChat, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits; the refusal test uses the same number with its last digit dropped.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public AppServer server = new AppServer();

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A null birthday makes a member without a profile, which the password test uses to reach the
     * guide.
     */
    private Store.Member member(String birthday) {
        Store.Member m = server.store().newMember();
        m.memberMobile = PHONE;
        m.memberBirthday = birthday;
        return m;
    }

    /**
     * The id comes from the store's nextId, and the devices map is keyed by that id, so several
     * devices per member do not collide.
     */
    private void device(Store.Member m, long type, String mac) {
        Store.Device d = new Store.Device();
        d.id = server.store().nextId();
        d.memberId = m.id;
        d.deviceType = type;
        d.mac = mac;
        server.store().devices.put(d.id, d);
    }

    @Test
    public void aSavedUnexpiredSessionOpensTheMainScreenAtOnce() {
        // With a saved session the page goes straight to the main screen and never inflates the
        // form, so loginBtn is not found.
        server.signedIn(PHONE);
        LoginActivity page = open();
        assertEquals(MySleepActivity.class.getName(), nameOf(shadowOf(page).getNextStartedActivity()));
        assertNull(page.findViewById(R.id.loginBtn));
    }

    @Test
    public void aSavedSessionWhoseProfileCannotBeFetchedShowsTheLoginForm() {
        server.signedIn(PHONE);
        // The empty birthday forces a profile fetch, and stopping the server makes that fetch
        // fail.
        MMKVUtil.saveBirthday(""); // the profile is fetched before the main screen opens
        server.server.stop();
        LoginActivity page = open();
        // The form appears only after the fetch fails, which takes a network timeout, so the test
        // waits for it.
        AppServer.waitUntil(() -> page.findViewById(R.id.loginBtn) != null, 10000);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anUnregisteredNumberIsOfferedRegistration() {
        LoginActivity page = open();
        type(page, R.id.edit_Username, PHONE);
        tap(page, R.id.bt_send_verification_code);
        // tipDialog is set once the server says the number is unknown.
        AppServer.waitUntil(() -> page.tipDialog != null, 10000);
        tapDialog(R.id.bt_start_dialog_positive);
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), nameOf(register));
        assertEquals(PHONE, register.getStringExtra("phone"));
        // No LOGIN code was issued for an unregistered number.
        assertNull(server.store().currentCode("LOGIN", PHONE));
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() {
        Store.Member m = member("1990-05-01");
        // Type 1 becomes the pillow MAC and type 2 the bed MAC, as the asserts below show.
        device(m, 1, "C4:7F:0E:00:00:01");
        device(m, 2, "C4:7F:0E:00:00:02");
        LoginActivity page = open();
        type(page, R.id.edit_Username, PHONE);
        tap(page, R.id.bt_send_verification_code);
        waitForToast(page.getString(R.string.str_send_sms_success));
        // The code exists in the store only after the send succeeded, hence reading it after the
        // toast.
        type(page, R.id.et_verification_code, server.store().currentCode("LOGIN", PHONE));
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        tap(page, R.id.loginBtn);
        assertEquals(MySleepActivity.class.getName(), nameOf(next(page)));
        assertEquals(m, server.store().memberOfToken(MMKVUtil.getToken()));
        assertEquals(PHONE, MMKVUtil.getPhoneNo());
        // The device list is fetched after the main screen opens, so the test waits until the bed
        // MAC is saved before reading both.
        AppServer.waitUntil(() -> !MMKVUtil.getBedDeviceMac().isEmpty(), 10000);
        assertEquals("C4:7F:0E:00:00:01", MMKVUtil.getPillowDeviceMac());
        assertEquals("C4:7F:0E:00:00:02", MMKVUtil.getBedDeviceMac());
    }

    @Test
    public void passwordLoginOfAMemberWithoutProfileOpensTheGuide() {
        member(null).passwordHash = "933784b12012b8c73b2e1a9cabf9db77"; // md5(md5("secret123") + "rl")
        LoginActivity page = open();
        // Switches to password mode before typing, so edit_Password is the field used.
        tap(page, R.id.rb_login_password);
        type(page, R.id.edit_Username, PHONE);
        type(page, R.id.edit_Password, "secret123");
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        tap(page, R.id.loginBtn);
        Intent guide = next(page);
        assertEquals(UserGuideActivity.class.getName(), nameOf(guide));
        // The guide receives the logged-in user as a NewUserBean under "userinfo".
        NewUserBean user = guide.getParcelableExtra("userinfo");
        assertEquals(PHONE, user.getMemberMobile());
        // The password is kept locally as typed, not as the hash.
        assertEquals("secret123", MMKVUtil.getPassword());
    }

    @Test
    public void weChatLoginSignsInTheWeChatUser() {
        // install makes a WeChat app available; the tap records its request in lastRequest, and
        // answer replies with code 0 and an openid.
        WeChatApp.install();
        LoginActivity page = open();
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        tap(page, R.id.tv_login_wechat);
        assertNotNull(WeChatApp.lastRequest);
        WeChatApp.answer(0, "wx-openid-7781");
        assertEquals(UserGuideActivity.class.getName(), nameOf(next(page)));
        // The new member's WeChat name ends in the same four digits as the openid.
        assertEquals("微信用户7781", server.store().memberOfToken(MMKVUtil.getToken()).wechatName);
    }

    @Test
    public void theFormRefusesAWrongNumberAShortPasswordAnUntickedBoxAndAWrongCode() {
        member("1990-05-01");
        LoginActivity page = open();
        // A ten-digit number is refused locally before any request.
        type(page, R.id.edit_Username, "1380013800");
        tap(page, R.id.bt_send_verification_code);
        assertEquals(page.getString(R.string.str_please_input_correct_phone), toast());

        type(page, R.id.edit_Username, PHONE);
        type(page, R.id.et_verification_code, "000000");
        tap(page, R.id.loginBtn);
        // The unticked box is checked before the code, so this toast comes first.
        assertEquals(page.getString(R.string.selectedUserPolicy), toast());

        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        // Waits a second so the next tap is not swallowed by the button's once-a-second guard.
        pause(1000);
        tap(page, R.id.loginBtn);
        // A wrong code is refused by the server, so its toast arrives asynchronously.
        waitForToast("验证码错误或已过期");

        tap(page, R.id.rb_login_password);
        type(page, R.id.edit_Password, "short");
        pause(1000);
        tap(page, R.id.loginBtn);
        // "short" has five characters, below the length limit, and is refused locally.
        assertEquals(page.getString(R.string.str_pwd_length_hint), toast());
        // None of the refused attempts opened a screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
