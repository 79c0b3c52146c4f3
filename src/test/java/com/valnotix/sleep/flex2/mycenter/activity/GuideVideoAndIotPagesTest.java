/*
 * Drives pages hosted by MySettingActivity, chosen by the "page_type" extra, and reads whichever
 * fragment sits in the content container. The guide-video test first places a file in the video
 * cache under the MD5 hex of the video URL, then checks that the player gets that local file
 * instead of the URL. The IoT test checks that each device row opens its own device fragment.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.flex2.mycenter.fragment.AIAromaFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.AIBedFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.AIPillowFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.GuideVideoFragment;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pages of "my centre" that MySettingActivity hosts: the guide videos and My IoT. */
@RunWith(RobolectricTestRunner.class)
public class GuideVideoAndIotPagesTest {
    @Rule
    public AppServer server = new AppServer();

    private static MySettingActivity open(int pageType) {
        return Robolectric.buildActivity(MySettingActivity.class, new Intent().putExtra("page_type", pageType)).setup().get();
    }

    /**
     * Idles the main looper so pending fragment transactions commit before the container is read.
     */
    private static Fragment top(MySettingActivity page) {
        shadowOf(page.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void aGuideVideoFromTheMenuPlaysFromTheVideoCache() throws Exception {
        // the meditation guide was fetched before: the video cache keeps it under the MD5 of its URL
        String url = "https://media.example/video/guide_mx1.mp4";
        // "%032x" pads to 32 hex digits, because BigInteger drops leading zeros that the cache
        // file name keeps.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        Context context = ApplicationProvider.getApplicationContext();
        // The cache expects the file at video-cache/<md5>.mp4 under the app cache directory.
        File cached = new File(context.getCacheDir(), "video-cache/" + md5 + ".mp4");
        // The directory doesn't exist in a new test sandbox, so the file can't be created without
        // it.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes four bytes so the cache file exists with content.
            out.write(new byte[]{0, 0, 0, 24});
        }

        // Page type 4 is the menu that holds the guide rows.
        MySettingActivity page = open(4);
        page.findViewById(R.id.ll_guide_meditation).performClick();
        Fragment shown = top(page);
        assertTrue(shown instanceof GuideVideoFragment);
        VideoView video = shown.getView().findViewById(R.id.video);
        // The path is the file URI of the cached copy, which shows the page resolved the URL
        // through the cache.
        assertEquals(Uri.fromFile(cached).toString(), shadowOf(video).getVideoPath());
    }

    @Test
    public void myIotRowsOpenTheirDevicePages() {
        // Page type 2 is the My IoT list; each row is clicked on a newly opened activity so every
        // click starts from the list.
        MySettingActivity page = open(2);
        page.findViewById(R.id.AI_pillow_lo).performClick();
        assertTrue(top(page) instanceof AIPillowFragment);

        page = open(2);
        page.findViewById(R.id.AI_mattress_lo).performClick();
        assertTrue(top(page) instanceof AIBedFragment);

        page = open(2);
        page.findViewById(R.id.AI_aromatherapy_lo).performClick();
        assertTrue(top(page) instanceof AIAromaFragment);
    }
}
