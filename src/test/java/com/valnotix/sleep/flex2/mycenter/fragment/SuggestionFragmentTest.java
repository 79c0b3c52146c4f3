/*
 * Exercises the feedback page of MySettingActivity, page type 5. It uploads the chosen pictures
 * first, then sends the text and contact together with the uploaded paths. The helpers write real
 * files into the app's files directory and pass them to the picture selector's result callback as
 * if the user had picked them. They then submit the form and wait for the success layout. Tests
 * cover three uploaded pictures, a picture whose file is gone and is left out, a retry after the
 * server was stopped, and an empty text that never reaches the server.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.SettingsArea;
import com.xdk.sleep.server.Store;
import com.xdk.sleep.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback (MySettingActivity page 5): text, up to three pictures uploaded first, then the message. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionFragmentTest {
    @Rule
    public AppServer server = new AppServer();

    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle(); // ToastUtil shows its own toast view through a Handler
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, so callers that wait on it keep polling.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static MySettingActivity openFeedback() {
        return Robolectric.buildActivity(MySettingActivity.class, new Intent().putExtra("page_type", 5)).setup().visible().get();
    }

    /** A picture in the app's files, as the picker hands it back. */
    private static LocalMedia picture(String name, byte[] content) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The file has to be real because the upload reads it from disk. A deleted file makes that
        // picture's upload fail, which the second test relies on.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setFileName(name);
        media.setMimeType("image/png");
        media.setWidth(8);
        media.setHeight(8);
        media.setSize(content.length);
        return media;
    }

    /** Taps the grid's add cell and answers the picker the way its result callback does. */
    private static void pick(MySettingActivity page, LocalMedia... media) throws Exception {
        // the picker ignores a tap within 600 ms of the last one; Robolectric's clock restarts with every test
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Halved so that the current time minus this value stays positive and within the long
        // range. Plain Long.MIN_VALUE would overflow that subtraction.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        RecyclerView grid = page.findViewById(R.id.rv_pic);
        // While fewer than three pictures are shown, the grid's last child is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertEquals(3, config.maxSelectNum);
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (LocalMedia m : media) result.add(m);
        // Calls the callback directly with the chosen media, as the selector would after a pick.
        // Idling the main looper lets the grid redraw with them.
        config.onResultCallListener.onResult(result);
        shadowOf(page.getMainLooper()).idle();
    }

    private static void submit(MySettingActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_feedback)).setText(text);
        ((EditText) page.findViewById(R.id.et_contact)).setText("13800000009");
        page.findViewById(R.id.bt_confirm).performClick();
        // The success layout becoming visible shows that the message was accepted.
        AppServer.waitUntil(() -> page.findViewById(R.id.rl_success).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void threePicturesAreUploadedAndTheFeedbackNamesThem() throws Exception {
        Store.Member member = server.signedIn("13800000011");
        MySettingActivity page = openFeedback();
        // Distinct contents let each stored file be matched back to its picture below.
        byte[][] contents = {{1, 2, 3}, {4, 5}, {6}};
        pick(page, picture("a.png", contents[0]), picture("b.png", contents[1]), picture("c.png", contents[2]));
        RecyclerView grid = page.findViewById(R.id.rv_pic);
        assertEquals(3, grid.getAdapter().getItemCount()); // full: no add cell

        submit(page, "夜里报告没有生成");
        JsonObject feedback = server.store().feedback.get(0);
        assertEquals(member.id, feedback.get("memberId").getAsLong());
        assertEquals("夜里报告没有生成", feedback.get("text").getAsString());
        assertEquals("13800000009", feedback.get("contact").getAsString());
        JsonArray paths = feedback.getAsJsonArray("pathList");
        assertEquals(3, paths.size());
        Map<Long, SettingsArea.StoredFile> files = server.store().table(SettingsArea.FILE_TABLE);
        for (int i = 0; i < 3; i++) {
            String url = paths.get(i).getAsString();
            SettingsArea.StoredFile file = files.values().stream().filter(f -> f.url.equals(url)).findFirst().get();
            // The first letter of the stored name picks the expected bytes: b.png gives index 1
            // and so {4, 5}.
            assertArrayEquals(contents["abc".indexOf(file.name.charAt(0))], file.content);
        }
    }

    @Test
    public void aPictureThatFailsToUploadIsLeftOutOfTheFeedback() throws Exception {
        server.signedIn("13800000012");
        MySettingActivity page = openFeedback();
        LocalMedia gone = picture("gone.png", new byte[]{9});
        // Deleting the file after its media is built leaves a picture that the page lists but
        // cannot upload.
        new File(gone.getRealPath()).delete();
        pick(page, picture("kept.png", new byte[]{7, 7}), gone);

        submit(page, "上传失败的图片");
        JsonArray paths = server.store().feedback.get(0).getAsJsonArray("pathList");
        assertEquals(1, paths.size());
        // The one remaining path is the kept picture's, ending in its file name.
        assertTrue(paths.get(0).getAsString().endsWith("/kept.png"));
    }

    @Test
    public void aFeedbackThatFailedIsSentOnTheNextTap() throws Exception {
        server.signedIn("13800000014");
        MySettingActivity page = openFeedback();
        pick(page, picture("d.png", new byte[]{5, 5}));
        // The port is kept so that the restarted server below listens where the page's requests
        // already go.
        int port = server.server.getPort();
        server.server.stop();
        ((EditText) page.findViewById(R.id.et_feedback)).setText("提交失败后再试");
        page.findViewById(R.id.bt_confirm).performClick();
        AppServer.waitUntil(() -> "出错啦，请稍后再试！".equals(lastToast()), 10000);

        // the server is back; the user taps again
        server.server = StubServer.startAll(port);
        server.signedIn("13800000014");
        submit(page, "提交失败后再试");
        // One record shows that the failed tap stored nothing and the retry stored the message
        // once.
        assertEquals(1, server.store().feedback.size());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        server.signedIn("13800000013");
        MySettingActivity page = openFeedback();
        // No text has been typed, so the tap must stop at the prompt toast without showing success
        // or sending anything.
        page.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请写下您的问题~", lastToast());
        assertEquals(View.GONE, page.findViewById(R.id.rl_success).getVisibility());
        assertTrue(server.store().feedback.isEmpty());
    }
}
