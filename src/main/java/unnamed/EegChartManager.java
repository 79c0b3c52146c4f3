package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the developer screen's live EEG chart. Samples (250 Hz) are kept as a sliding window of
 * xSeconds; all changes run on the screen's handler, which then gets message 1 to redraw the chart.
 * While disabled, or before init, samples are dropped.
 */
public class EegChartManager {
    private static final int SAMPLE_RATE = 250;
    private static final int MSG_REFRESH = 1;

    private static volatile EegChartManager instance;

    private Handler handler;
    private LineChart chart;
    private final List<Entry> entries = new ArrayList<>();
    private volatile boolean enabled = true;
    private int windowSamples = 10 * SAMPLE_RATE;
    private long sampleCount = 0;

    public static EegChartManager getInstance() {
        if (instance == null) {
            synchronized (EegChartManager.class) {
                if (instance == null) {
                    instance = new EegChartManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the chart. autoScaleY lets the y axis follow the data; otherwise it is fixed at
     * ±100 µV. xSeconds is the width of the window.
     */
    public void init(Activity activity, Handler handler, LineChart chart, boolean autoScaleY, int xSeconds) {
        this.handler = handler;
        this.chart = chart;
        windowSamples = Math.max(1, xSeconds) * SAMPLE_RATE;
        entries.clear();
        sampleCount = 0;
        if (chart == null) {
            return;
        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        if (!autoScaleY) {
            leftAxis.setAxisMaximum(100f);
            leftAxis.setAxisMinimum(-100f);
        }
        chart.getAxisRight().setEnabled(false);
        LineDataSet dataSet = new LineDataSet(entries, "EEG");
        dataSet.setColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        chart.setData(new EegChartData(dataSet));
        followNewest();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Adds samples to the window. */
    public void addData(float[] samples) {
        if (!enabled || samples == null || handler == null) {
            return;
        }
        final float[] copy = samples.clone();
        handler.post(() -> {
            for (float value : copy) {
                entries.add(new Entry(sampleCount++, value));
            }
            int overflow = entries.size() - windowSamples;
            if (overflow > 0) {
                entries.subList(0, overflow).clear();
            }
            followNewest();
            requestRefresh();
        });
    }

    /** Same as addData. */
    public void pushData(float[] samples) {
        addData(samples);
    }

    /** Empties the window. */
    public void clearData() {
        if (handler == null) {
            entries.clear();
            sampleCount = 0;
            return;
        }
        handler.post(() -> {
            entries.clear();
            sampleCount = 0;
            followNewest();
            requestRefresh();
        });
    }

    private void followNewest() {
        if (chart == null) {
            return;
        }
        float end = Math.max(sampleCount, windowSamples);
        chart.getXAxis().setAxisMinimum(end - windowSamples);
        chart.getXAxis().setAxisMaximum(end);
    }

    /** One pending redraw at a time. */
    private void requestRefresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }
}
