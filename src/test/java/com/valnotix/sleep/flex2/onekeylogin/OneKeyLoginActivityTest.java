/*
 * Drives the one-key login screen under Robolectric against the AppServer rule. Each test grants
 * the two phone-state permissions and gives the telephony shadow a line-1 number. The first test
 * goes from the welcome screen's skip button into the login page and waits for the password form
 * to appear. It then checks that a seven-character password is refused with the length hint, and
 * that an accepted one opens the user guide and is stored for the member. The second test seeds a
 * member that already has a password and two devices, and expects the sleep screen with each
 * device's MAC saved separately.
 */
package com.valnotix.sleep.flex2.onekeylogin;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.toast;
import static com.valnotix.sleep.flex2.login.AccountUi.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.login.activity.UserGuideActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.welcome.activity.MyWelcomeActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-key login with the phone's own number (carrier gateway stand-in), and the first password after it. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {
    /**
     * The telephony shadow is given this number with a "+86" prefix, while the store is seeded and
     * queried with the bare digits.
     */
    private static final String PHONE = "13900139000";

    /**
     * Provides the local server for each test; members and devices are seeded and read through
     * server.store().
     */
    @Rule
    public AppServer server = new AppServer();

    @Test
    public void afterTheWelcomePagesThePhonesNumberSignsInAndSetsItsFirstPassword() {
        Application app = ApplicationProvider.getApplicationContext();
        // Without these two permissions the app could not read the line number set on the next
        // line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+86" + PHONE);

        MyWelcomeActivity welcome = Robolectric.buildActivity(MyWelcomeActivity.class).setup().get();
        // The skip tap is expected to start the one-key login screen, and that same intent is
        // reused below to build the page, so any extras it carries reach it.
        tap(welcome, R.id.tv_welcome_skip);
        Intent oneKey = next(welcome);
        assertEquals(OneKeyLoginActivity.class.getName(), nameOf(oneKey));

        OneKeyLoginActivity page = Robolectric.buildActivity(OneKeyLoginActivity.class, oneKey).setup().get();
        View form = page.findViewById(R.id.ll_set_password);
        // Waits up to 10000 ms for the password form to become visible, so the test does not race
        // the sign-in that precedes it.
        AppServer.waitUntil(() -> form.getVisibility() == View.VISIBLE, 10000);
        type(page, R.id.et_pwd, "1234567");
        tap(page, R.id.bt_finish);
        assertEquals(page.getString(R.string.str_pwd_length_hint), toast());

        // The field is overwritten with a ten-character password, which passes the length check
        // that rejected seven characters.
        type(page, R.id.et_pwd, "firstpass1");
        tap(page, R.id.bt_finish);
        assertEquals(UserGuideActivity.class.getName(), nameOf(next(page)));
        // the form the app sends at password login: md5(md5("firstpass1") + "rl")
        assertEquals("548f7534a349e6d0674d0744eb32932e", server.store().memberByMobile(PHONE).passwordHash);
    }

    @Test
    public void aMemberWithAPasswordSignsInAndKeepsItsPillowAndBedApart() {
        // The member is seeded with the same hash the first test ends with, so it already has a
        // password when the page signs it in.
        Store.Member m = server.store().newMember();
        m.memberMobile = PHONE;
        m.memberBirthday = "1990-05-01";
        m.passwordHash = "548f7534a349e6d0674d0744eb32932e";
        // Two devices are linked to the member: type 1 gets the MAC ending 01 and type 2 the one
        // ending 02; the checks below expect type 1 as the pillow and type 2 as the bed.
        for (long type = 1; type <= 2; type++) {
            Store.Device d = new Store.Device();
            d.id = server.store().nextId();
            d.memberId = m.id;
            d.deviceType = type;
            d.mac = "C4:7F:0E:00:00:0" + type;
            server.store().devices.put(d.id, d);
        }
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+86" + PHONE);

        // Unlike the first test, no intent is passed, so the page starts without anything from the
        // welcome screen.
        OneKeyLoginActivity page = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // The wait ends once the bed MAC is no longer empty; the next screen and the pillow MAC
        // are then checked without waiting further.
        AppServer.waitUntil(() -> !MMKVUtil.getBedDeviceMac().isEmpty(), 10000);
        assertEquals(MySleepActivity.class.getName(), nameOf(next(page)));
        assertEquals("C4:7F:0E:00:00:01", MMKVUtil.getPillowDeviceMac());
        assertEquals("C4:7F:0E:00:00:02", MMKVUtil.getBedDeviceMac());
    }
}
