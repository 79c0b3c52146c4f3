package unnamed;

import android.graphics.Color;
import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Live EEG line charts. A chart is bound to the caller's entry list; new samples are appended to
 * that list as a sliding window of the last dataLength samples (x counts samples), and the x axis
 * follows the newest sample over a range of xAxisRange samples. The y axis is fixed from yAxisMin
 * to yAxisMax µV. The chart draws no labels of its own (the screens put theirs beside it).
 * Changes run on the main thread (posted to the chart from other threads), so samples may come
 * from any thread.
 * The settings are shared by all charts: 10 s at 250 Hz (2500 samples) and ±100 µV by default.
 */
public final class EegChartHelper {
    private static final int DEFAULT_LENGTH = 2500;
    private static final float DEFAULT_AMPLITUDE = 100f;

    private static int dataLength = DEFAULT_LENGTH;
    private static long xAxisRange = DEFAULT_LENGTH;
    private static float yAxisMax = DEFAULT_AMPLITUDE;
    private static float yAxisMin = -DEFAULT_AMPLITUDE;

    private EegChartHelper() {
    }

    /** Number of samples kept and shown, e.g. 7500 for a 30 s page at 250 Hz. */
    public static void setDataLength(int length) {
        dataLength = Math.max(1, length);
        xAxisRange = dataLength;
    }

    /** Width of the x axis in samples; the window keeps as many samples. */
    public static void setXAxisRange(long range) {
        xAxisRange = Math.max(1L, range);
        dataLength = (int) xAxisRange;
    }

    public static void setYAxisMax(float max) {
        yAxisMax = max;
    }

    public static void setYAxisMin(float min) {
        yAxisMin = min;
    }

    /** Goes back to the default window and amplitude before a chart is set up. */
    public static void prepareChart() {
        dataLength = DEFAULT_LENGTH;
        xAxisRange = DEFAULT_LENGTH;
        yAxisMax = DEFAULT_AMPLITUDE;
        yAxisMin = -DEFAULT_AMPLITUDE;
    }

    /** Drops the settings a screen made, leaving the defaults for the next one. */
    public static void release() {
        prepareChart();
    }

    /** Styles the chart and binds it to entries, which the chart then draws. */
    public static void initChart(List<Entry> entries, LineChart chart) {
        if (entries == null || chart == null) {
            return;
        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        chart.setDrawMarkers(false);
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#33FFFFFF"));
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMaximum(yAxisMax);
        leftAxis.setAxisMinimum(yAxisMin);
        chart.getAxisRight().setEnabled(false);

        LineDataSet dataSet = new LineDataSet(entries, "EEG");
        dataSet.setColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        chart.setData(new LineData(dataSet));
        followNewest(entries, chart);
        chart.invalidate();
    }

    /** Same as initChart. */
    public static void setupChart(List<Entry> entries, LineChart chart) {
        initChart(entries, chart);
    }

    /** Appends samples to the window and redraws. */
    public static void appendData(List<Entry> entries, LineChart chart, float[] samples) {
        if (entries == null || chart == null || samples == null || samples.length == 0) {
            return;
        }
        final float[] copy = samples.clone();
        onChartThread(chart, () -> {
            float x = entries.isEmpty() ? 0f : entries.get(entries.size() - 1).getX() + 1f;
            for (float value : copy) {
                entries.add(new Entry(x, value));
                x += 1f;
            }
            int overflow = entries.size() - dataLength;
            if (overflow > 0) {
                entries.subList(0, overflow).clear();
            }
            followNewest(entries, chart);
            chart.notifyDataSetChanged();
            chart.invalidate();
        });
    }

    /** Appends filtered samples; same as appendData. */
    public static void appendFilteredData(List<Entry> entries, LineChart chart, float[] samples) {
        appendData(entries, chart, samples);
    }

    /** Appends samples from a worker thread; same as appendData. */
    public static void updateChart(List<Entry> entries, LineChart chart, float[] samples) {
        appendData(entries, chart, samples);
    }

    /** Redraws after the caller refilled entries itself (x from 0). */
    public static void setChartData(List<Entry> entries, LineChart chart) {
        if (entries == null || chart == null) {
            return;
        }
        onChartThread(chart, () -> {
            followNewest(entries, chart);
            chart.notifyDataSetChanged();
            chart.invalidate();
        });
    }

    /** Empties the window; the chart stays bound and shows nothing. */
    public static void clearChart(List<Entry> entries, LineChart chart) {
        if (chart == null) {
            if (entries != null) {
                entries.clear();
            }
            return;
        }
        onChartThread(chart, () -> {
            if (entries != null) {
                entries.clear();
            }
            chart.notifyDataSetChanged();
            chart.invalidate();
        });
    }

    /** Empties the window and unbinds the chart from it. */
    public static void releaseChart(List<Entry> entries, LineChart chart) {
        if (chart == null) {
            if (entries != null) {
                entries.clear();
            }
            return;
        }
        onChartThread(chart, () -> {
            if (entries != null) {
                entries.clear();
            }
            chart.clear();
        });
    }

    /** Runs now on the main thread, otherwise posts to the chart. */
    private static void onChartThread(LineChart chart, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            chart.post(task);
        }
    }

    /** The x axis shows the last xAxisRange samples, or 0..xAxisRange until it is full. */
    private static void followNewest(List<Entry> entries, LineChart chart) {
        float end = entries.isEmpty() ? 0f : entries.get(entries.size() - 1).getX() + 1f;
        end = Math.max(end, xAxisRange);
        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(end - xAxisRange);
        xAxis.setAxisMaximum(end);
    }
}
