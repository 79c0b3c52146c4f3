package unnamed;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * The meditation index line (live on the meditation screen, whole on its report): x is the point
 * number, from 0 to maxCount (two points per second of the course), y the plotted index from 0 to
 * 100. The screens draw their own time labels beside the chart.
 */
public final class ChartHelper {
    private static final int DEFAULT_COLOR = Color.parseColor("#FF00CCF8");

    /** Number of points the x axis has room for. */
    private static long maxCount = 1;

    private ChartHelper() {
    }

    public static void setMaxCount(long count) {
        maxCount = Math.max(1L, count);
    }

    /** The report's name for setMaxCount: the course length in points. */
    public static void setDuration(long duration) {
        setMaxCount(duration);
    }

    /** Styles the chart, sets its axes and binds it to entries. */
    public static void initLineChart(List<Entry> entries, LineChart chart) {
        initAxis(false, chart);
        bindEntries(entries, chart);
    }

    /** Axes of the index line; drawLabels lets the chart draw its own axis labels. */
    public static void initAxis(boolean drawLabels, LineChart chart) {
        if (chart == null) {
            return;
        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        chart.setDrawMarkers(false);
        if (!drawLabels) {
            chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        }
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(drawLabels);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(maxCount);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(drawLabels);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#1AFFFFFF"));
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        chart.getAxisRight().setEnabled(false);
    }

    /** Makes the chart draw entries (the caller's list itself) as a filled line. */
    public static void bindEntries(List<Entry> entries, LineChart chart) {
        if (entries == null || chart == null) {
            return;
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        applyColor(dataSet, DEFAULT_COLOR);
        chart.setData(new LineData(dataSet));
        chart.postInvalidate();
    }

    /** Adds one point after the last and redraws; call it on the UI thread, where the chart reads the list. */
    public static void addEntry(List<Entry> entries, LineChart chart, float value) {
        if (entries == null) {
            return;
        }
        entries.add(new Entry(entries.size(), value));
        if (chart != null) {
            chart.postInvalidate();
        }
    }

    /** Recolours the line (and the fill under it) of the chart's data. */
    public static void setLineColor(int color, LineChart chart) {
        if (chart == null || chart.getData() == null || chart.getData().getDataSetCount() == 0) {
            return;
        }
        if (chart.getData().getDataSetByIndex(0) instanceof LineDataSet) {
            applyColor((LineDataSet) chart.getData().getDataSetByIndex(0), color);
            chart.postInvalidate();
        }
    }

    private static void applyColor(LineDataSet dataSet, int color) {
        dataSet.setColor(color);
        // the same colour at 20 % opacity under the line
        dataSet.setFillColor((color & 0x00FFFFFF) | 0x33000000);
    }
}
