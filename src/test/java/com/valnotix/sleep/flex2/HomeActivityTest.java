/*
 * Drives the app's first screen under Robolectric through four cases: the privacy panel on a first
 * start, accepting it, declining it, and a later start with both flags already saved. The two
 * helpers turn indirect UI into plain calls. waitForNextStart polls for the screen switch that a
 * timer thread makes, and clickLink fires a clickable span by its visible text. A test that needs
 * earlier state saves the MMKVUtil flags before building the activity, so the activity's start
 * already sees them.
 */
package com.valnotix.sleep.flex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.set.PrivacyPolicyActivity;
import com.valnotix.sleep.activity.set.UserAgreementActivity;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.welcome.activity.MyWelcomeActivity;
import com.xdk.sleep.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, privacy panel, welcome pages, and the way on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Polls up to 60 rounds of 50 ms, about 3 s or twice the 1500 ms delay, so a slow timer thread
     * still lands inside the window.
     */
    private static Intent waitForNextStart(Activity from) throws InterruptedException {
        // HomeActivity switches screens on a java.util.Timer thread after 1500 ms of real time
        for (int i = 0; i < 60; i++) {
            // Real sleep lets the Timer thread run. The looper's clock is paused under
            // Robolectric, so it is then advanced by the same 50 ms to run whatever that thread
            // posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so a caller gets each started
            // screen once.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
        }
        // Throws if nothing starts in about 3 s, failing the test instead of returning null.
        throw new AssertionError("no activity started");
    }

    /**
     * Matches a span only when the characters it covers equal text exactly, brackets included, and
     * calls its onClick as a tap would. The view must hold Spanned text, otherwise the cast throws
     * ClassCastException.
     */
    private static void clickLink(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
                return;
            }
        }
        // A renamed or missing link fails here rather than silently doing nothing.
        throw new AssertionError("no link " + text);
    }

    @Test
    public void firstStartShowsVersionAndPrivacyPanelWhoseLinksOpenTheTexts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Checks the exact version label, so any change to the version string breaks this test.
        assertEquals("版本 v1.3.19", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sc_privacy).getVisibility());

        TextView guide = home.findViewById(R.id.tv_main_guide);
        clickLink(guide, "《用户协议》");
        // Each link's intent is read right after its click; that read removes it, so the next read
        // sees only the policy page.
        Intent agreement = shadowOf(home).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        clickLink(guide, "《隐私政策》");
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        // the two pages show the texts shipped with the app
        Activity agreementPage = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        // A non-empty tv_content shows the page loaded its text.
        assertTrue(((TextView) agreementPage.findViewById(R.id.tv_content)).getText().length() > 0);
        Activity policyPage = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertTrue(((TextView) policyPage.findViewById(R.id.tv_content)).getText().length() > 0);
    }

    @Test
    public void acceptingLeadsThroughTheWelcomePagesToTheLoginScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.positiveButton).performClick();
        // Accepting both saves the flag and hides the panel at once, before any screen change.
        assertTrue(MMKVUtil.getPrivacyAccess());
        assertEquals(View.GONE, home.findViewById(R.id.sc_privacy).getVisibility());

        // The switch to the welcome pages happens on the timer, so a direct read right after the
        // click would still be null.
        Intent welcome = waitForNextStart(home);
        assertEquals(MyWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        MyWelcomeActivity pages = Robolectric.buildActivity(MyWelcomeActivity.class, welcome).setup().get();
        Intent login = null;
        // Taps next up to five times and stops at the first tap that starts a screen, so the test
        // holds for any page count up to five; if none starts, login stays null and the next line
        // fails.
        for (int page = 0; page < 5 && login == null; page++) {
            pages.findViewById(R.id.bt_welcome_next).performClick();
            login = shadowOf(pages).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Finishing the welcome pages clears the first-open flag, which is what lets the
        // later-start case skip them.
        assertFalse(MMKVUtil.getIsAppFirstOpened());
    }

    @Test
    public void decliningQuitsTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.negativeButton).performClick();
        // Declining finishes the screen and leaves the privacy flag unset.
        assertTrue(home.isFinishing());
        assertFalse(MMKVUtil.getPrivacyAccess());
    }

    @Test
    public void aLaterStartSkipsThePanelAndTheWelcomePages() throws Exception {
        // With both flags saved beforehand, the panel stays hidden and the timer goes straight to
        // the login screen.
        MMKVUtil.savePrivacyAccess(true);
        MMKVUtil.saveIsAppFirstOpened(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.sc_privacy).getVisibility());
        Intent next = waitForNextStart(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
