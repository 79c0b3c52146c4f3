/*
 * Exercises the profile page against the server store. open() signs in and waits for the loaded
 * name "Tester", and it sets the member field that later checks read. Tests cover the shown
 * fields, editing nickname, gender and birthday through dialogs, binding WeChat, logging out, and
 * a token the server has ended, which must send the user to login with the local session cleared.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import static com.valnotix.sleep.flex2.login.AccountUi.nameOf;
import static com.valnotix.sleep.flex2.login.AccountUi.next;
import static com.valnotix.sleep.flex2.login.AccountUi.tap;
import static com.valnotix.sleep.flex2.login.AccountUi.tapDialog;
import static com.valnotix.sleep.flex2.login.AccountUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.view.WelcomeTimePickerView;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.WeChatApp;
import com.xdk.sleep.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile page: what it shows, editing it, binding WeChat, logging out, and a session the server ended. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {
    private static final String PHONE = "13300133000";

    @Rule
    public AppServer server = new AppServer();

    /**
     * The server record for the signed-in phone; edits are checked here rather than only on
     * screen.
     */
    private Store.Member member;

    /**
     * The page loads the profile asynchronously; waiting for the name "Tester" shows the load
     * finished before fields are read.
     */
    private PersonDetailActivity open() {
        member = server.signedIn(PHONE);
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        TextView name = page.findViewById(R.id.tv_name);
        AppServer.waitUntil(() -> "Tester".equals(name.getText().toString()), 10000);
        return page;
    }

    private static String text(PersonDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsWhatTheServerKeeps() {
        PersonDetailActivity page = open();
        assertEquals(page.getString(R.string.male), text(page, R.id.tv_gender));
        assertEquals("36", text(page, R.id.tv_age));
        assertEquals(PHONE, text(page, R.id.tv_account));
        // The page shows the date part of createTime with dots, so yyyy-MM-dd... is shown as
        // yyyy.MM.dd.
        assertEquals(member.createTime.substring(0, 10).replace('-', '.'), text(page, R.id.tv_register_time));
        // For this phone account, the page offers to bind WeChat and hides the bind-phone link.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_bind_wechat).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_bind_phone).getVisibility());
    }

    @Test
    public void nicknameSexAndBirthdayAreEditedOnTheServer() {
        PersonDetailActivity page = open();
        tap(page, R.id.layout_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_start_dialog_input)).setText("Neo");
        tapDialog(R.id.bt_start_dialog_positive);
        // The test waits on the server record, so the edit must reach the server, not just the
        // label.
        AppServer.waitUntil(() -> "Neo".equals(member.memberName), 10000);

        tap(page, R.id.layout_gender);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_start_dialog_list);
        // Position 1 in the gender list is saved as "F".
        choices.performItemClick(null, 1, 1);
        AppServer.waitUntil(() -> "F".equals(member.memberGender), 10000);

        tap(page, R.id.layout_age);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker sits somewhere inside the dialog's views and has no id to look up, so it is
        // found by type.
        WelcomeTimePickerView date = findPicker(picker.getWindow().getDecorView());
        // The chosen date must reach the server as zero-padded yyyy-MM-dd, so month 3 arrives as
        // 03.
        date.setDate(1985, 3, 12);
        tapDialog(R.id.bt_start_dialog_positive);
        AppServer.waitUntil(() -> "1985-03-12".equals(member.memberBirthday), 10000);
        waitForToast(page.getString(R.string.str_save_success));
        // Besides the server, the new name and gender are kept locally.
        assertEquals("Neo", MMKVUtil.getName());
        assertEquals("F", MMKVUtil.getGender());
        assertEquals(page.getString(R.string.female), text(page, R.id.tv_gender));
    }

    /**
     * Depth-first search that returns the first WelcomeTimePickerView found, or null if none is
     * found.
     */
    private static WelcomeTimePickerView findPicker(View view) {
        if (view instanceof WelcomeTimePickerView) return (WelcomeTimePickerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WelcomeTimePickerView found = findPicker(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bindingWeChatShowsTheWeChatName() {
        // Makes WeChat look installed so the bind tap can start authorisation.
        WeChatApp.install();
        PersonDetailActivity page = open();
        tap(page, R.id.tv_bind_wechat);
        // Completes the authorisation with this open id.
        WeChatApp.answer(0, "wx-openid-5521");
        // Runs the posted callbacks so the account-choice dialog appears before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tapDialog(R.id.bt_start_dialog_negative); // 手机账号: keep this phone account
        TextView wechat = page.findViewById(R.id.tv_wechat);
        // The expected WeChat name ends with the same four digits as the open id.
        AppServer.waitUntil(() -> "微信用户5521".equals(wechat.getText().toString()), 10000);
        assertEquals(View.GONE, page.findViewById(R.id.tv_bind_wechat).getVisibility());
        assertEquals("wx-openid-5521", member.wechatOpenId);
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensLogin() {
        PersonDetailActivity page = open();
        tap(page, R.id.tv_login_out);
        tapDialog(R.id.bt_start_dialog_positive);
        assertEquals(LoginActivity.class.getName(), nameOf(shadowOf(page).getNextStartedActivity()));
        // Logging out empties both the token and the phone number rather than leaving old values.
        assertEquals("", MMKVUtil.getToken());
        assertEquals("", MMKVUtil.getPhoneNo());
    }

    @Test
    public void aSessionTheServerEndedLeadsBackToLogin() {
        Store.Member m = server.signedIn(PHONE);
        // The member's tokens stop working on the server while the app still holds one locally.
        server.store().endTokens(m);
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        // The page's first request is refused, so the next started activity must be login.
        assertEquals(LoginActivity.class.getName(), nameOf(next(page)));
        waitForToast("状态过期，请重新登录");
        assertEquals("", MMKVUtil.getToken());
    }
}
