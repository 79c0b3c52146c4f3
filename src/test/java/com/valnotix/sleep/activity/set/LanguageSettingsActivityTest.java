/*
 * Drives the language settings page through Robolectric. Tapping another row opens a confirmation
 * dialog, and confirming stores the language code in MMKV, switches the resources locale and
 * starts HomeActivity while the page finishes. Tapping the current row, or any row while the
 * global saving flag is set, opens no dialog.
 */
package com.valnotix.sleep.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.HomeActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

/** The language setting: a confirmed choice is kept, applied and the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Returns the text of the latest toast, read from its custom view, or null when no toast has
     * been shown.
     */
    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle(); // ToastUtil shows its own toast view through a Handler
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void confirmedLanguageIsSavedAppliedAndTheAppRestarts() {
        LanguageSettingsActivity page = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        // Row 3 is the English entry, and the choice is confirmed through the dialog's positive
        // button.
        shadowOf((ListView) page.findViewById(R.id.listview)).performItemClick(3);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_start_dialog_positive).performClick();

        assertEquals("en", MMKVUtil.getLanguage());
        assertEquals(Locale.ENGLISH, page.getResources().getConfiguration().locale);
        // The restart goes to HomeActivity, and the settings page finishes itself.
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // the settings list names the language now in use
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent().putExtra("page_type", 3)).setup().get();
        assertEquals("English", ((TextView) settings.findViewById(R.id.tv_language_hint)).getText().toString());
    }

    @Test
    public void theCurrentRowOrASaveInProgressAsksNothing() {
        LanguageSettingsActivity page = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listview);
        shadowOf(list).performItemClick(1); // 简体中文, the default
        assertNull(ShadowDialog.getLatestDialog());

        // AppState.isSaving is a static flag, so it is reset in finally to keep a failed click
        // from leaking into other tests.
        AppState.isSaving = true;
        try {
            shadowOf(list).performItemClick(3);
        } finally {
            AppState.isSaving = false;
        }
        // No dialog opens, the saving hint toast is shown and the stored language stays zh.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(page.getString(R.string.str_saving_hint), lastToast());
        assertEquals("zh", MMKVUtil.getLanguage());
    }
}
