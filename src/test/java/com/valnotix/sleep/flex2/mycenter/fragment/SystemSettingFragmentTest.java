/*
 * Checks that logging out from the system settings page, page type 3, asks for confirmation. After
 * confirming, the login screen opens and the saved token and birthday are empty. Taps, the dialog
 * answer and the next started activity all go through the shared AccountUi helpers.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the system settings page. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingFragmentTest {
    @Rule
    public AppServer server = new AppServer();

    @Test
    public void exitLoginClearsTheSessionAndOpensLogin() {
        server.signedIn("13100131000");
        MySettingActivity page = Robolectric.buildActivity(MySettingActivity.class,
                new Intent().putExtra("page_type", 3)).setup().get();
        tap(page, R.id.bt_exit_login);
        tapDialog(R.id.bt_start_dialog_positive);
        assertEquals(LoginActivity.class.getName(), nameOf(next(page)));
        // Both values are read back from MMKV storage. Empty strings therefore show the session
        // data was wiped, not just that the screen changed.
        assertEquals("", MMKVUtil.getToken());
        assertEquals("", MMKVUtil.getBirthday());
    }
}
