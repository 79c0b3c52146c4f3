/*
 * Opens the full-screen EEG wave with a connected simulated patch and drives its controls. Pausing
 * freezes the chart's x range and resuming lets it grow again. The y zoom and x speed buttons
 * change the numbers in their fields. Values typed out of range are refused with a toast, and the
 * back button finishes the screen. The fields hold values only once the chart has settled, so the
 * clock is advanced a second before they are read.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.customView.CustomLineChart;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The full-screen wave of the developer screen: live EEG, pause, scale and speed, and the checks on typed values. */
@RunWith(RobolectricTestRunner.class)
public class ViewEEGChartActivityTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;

    @After
    public void tearDown() {
        PatchUi.release(patch);
    }

    /** The text of the app's last toast (ToastUtil shows its own view). */
    private static String toast() {
        // Idles the main looper so a toast posted by a click is shown, then reads the toast text
        // from its custom view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.valnotix.common.R.id.text)).getText().toString();
    }

    private static double value(ViewEEGChartActivity a, int id) {
        // Parses the field as a double; a field that is empty or not a number would throw.
        return Double.parseDouble(((EditText) a.findViewById(id)).getText().toString());
    }

    @Test
    public void showsTheLiveWaveAndItsButtonsChangeTheView() throws Exception {
        server.signedIn("13800000005");
        patch = PatchUi.connected();
        ViewEEGChartActivity wave = Robolectric.buildActivity(ViewEEGChartActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ViewEEGChartActivity.class)).setup().get();
        CustomLineChart chart = wave.findViewById(R.id.mLineChart);
        // More than 50 entries shows that the live stream is reaching the chart.
        AppServer.waitUntil(() -> chart.getData().getEntryCount() > 50, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the fields show the chart's values a second after opening

        wave.findViewById(R.id.bt_pause).performClick();
        assertTrue(wave.chartController.isPaused());
        shadowOf(Looper.getMainLooper()).idle();
        // Taken after idling so any update already posted before the pause is counted.
        float last = chart.getData().getXMax();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Half a second of real time with the chart paused: the largest x must not move at all, so
        // the tolerance is 0.
        assertEquals(last, chart.getData().getXMax(), 0);
        wave.findViewById(R.id.bt_pause).performClick();
        AppServer.waitUntil(() -> chart.getData().getXMax() > last, 5000);

        double sensitivity = value(wave, R.id.et_sensitivity);
        wave.findViewById(R.id.bt_y_zoom_in).performClick();
        // Zooming in on y makes the sensitivity figure smaller.
        assertTrue(value(wave, R.id.et_sensitivity) < sensitivity);
        double speed = value(wave, R.id.et_pager_speed);
        wave.findViewById(R.id.bt_x_right).performClick();
        assertTrue(value(wave, R.id.et_pager_speed) > speed);

        // typed values out of range are refused
        double shown = value(wave, R.id.et_pager_speed);
        ((EditText) wave.findViewById(R.id.et_pager_speed)).setText("500");
        wave.findViewById(R.id.bt_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pager speed must be 0.1 ~ 100mm/s", toast());
        assertEquals(shown, value(wave, R.id.et_pager_speed), 0);
        ((EditText) wave.findViewById(R.id.et_hp)).setText("50");
        // No button is pressed for the high-pass field: the check fires from the text change once
        // the main looper's clock moves 600 ms. A high-pass of 50 is refused because it is not
        // below the low-pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Hp 不能大于等于 LP", toast());

        wave.findViewById(R.id.layout_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wave.isFinishing());
    }
}
