/*
 * Drives the new-user guide for a signed-in member whose birthday is cleared: tap female,
 * continue, set the picker's date, enter. Then it checks the member in the store and the gender
 * saved locally. The intent the guide starts is reused to build the pairing page, whose skip must
 * open the main screen.
 */
package com.valnotix.sleep.flex2.login.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.net.bean.NewUserBean;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.view.WelcomeTimePickerView;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new-user guide: sex, then birthday, then the patch pairing page, whose skip leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {
    @Rule
    public AppServer server = new AppServer();

    @Test
    public void sexAndBirthdayAreSavedThenSkippingPairingOpensTheMainScreen() {
        Store.Member m = server.signedIn("13500135000");
        // Cleared so the member has no birthday until the guide saves one.
        m.memberBirthday = null;
        NewUserBean user = new NewUserBean();
        user.setId(m.id);
        user.setMemberMobile(m.memberMobile);
        Intent intent = new Intent().putExtra("userinfo", user);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();

        tap(guide, R.id.iv_female);
        tap(guide, R.id.bt_continue);
        ((WelcomeTimePickerView) guide.findViewById(R.id.time_picker_view)).setDate(1992, 7, 15);
        tap(guide, R.id.bt_enter_app);
        Intent pairing = next(guide);
        assertEquals(SearchDeviceActivity.class.getName(), nameOf(pairing));
        // m is the store's own object, so these asserts see the server's update directly.
        assertEquals("F", m.memberGender);
        assertEquals("1992-07-15", m.memberBirthday);
        assertEquals("F", MMKVUtil.getGender());

        // Reusing the started intent gives the search page the guide's extras, such as its mode.
        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class, pairing).setup().get();
        tap(search, R.id.bt_skip);
        assertEquals(MySleepActivity.class.getName(), nameOf(next(search)));
    }
}
