/*
 * Each call rebuilds the shares of every slice in the chart's first data set and floors them. It
 * then gives the points still short of 100 to the positive slices with the largest remainders, one
 * point per round. The result for the slice being labelled is found by identity.
 */
package unnamed;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Percent texts of the pie slices as whole numbers that add up to 100 (the largest remainders are
 * rounded up). Empty slices get no text; with only one non-empty slice (validItem) it shows 100%.
 */
public class PieValueFormatter extends ValueFormatter {
    private final int validItem;
    private final PieChart chart;

    public PieValueFormatter(int validItem, PieChart chart) {
        this.validItem = validItem;
        this.chart = chart;
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        if (pieEntry == null || pieEntry.getY() <= 0f) {
            return "";
        }
        // validItem is the positive-entry count PieDrawer passes in; with one such slice it owns
        // the whole ring.
        if (validItem <= 1) {
            return "100%";
        }
        PieData data = chart == null ? null : chart.getData();
        // Without chart data, the plain rounded share is the fallback.
        if (data == null || data.getDataSetCount() == 0) {
            return Math.round(value) + "%";
        }
        IPieDataSet set = data.getDataSetByIndex(0);
        int count = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            // Negative values count as zero, both in the total and in each share.
            total += Math.max(0f, set.getEntryForIndex(i).getY());
        }
        int[] percent = new int[count];
        float[] remainder = new float[count];
        int sum = 0;
        int self = -1;
        for (int i = 0; i < count; i++) {
            PieEntry e = set.getEntryForIndex(i);
            // Example: values 1, 1 and 1 give exact shares of 33.33, floors of 33 and a sum of 99.
            // The one missing point goes to the first of the tied remainders, so the labels read
            // 34, 33 and 33.
            float exact = Math.max(0f, e.getY()) / total * 100f;
            percent[i] = (int) exact;
            remainder[i] = exact - percent[i];
            sum += percent[i];
            // Compared by identity, so two slices with the same value or label stay apart.
            if (e == pieEntry) {
                self = i;
            }
        }
        if (self < 0) {
            return Math.round(value) + "%";
        }
        // hand the missing points to the largest remainders
        for (int left = 100 - sum; left > 0; left--) {
            int best = -1;
            for (int i = 0; i < count; i++) {
                if (set.getEntryForIndex(i).getY() > 0f && (best < 0 || remainder[i] > remainder[best])) {
                    best = i;
                }
            }
            // Reached only when no positive slice is left to take a point.
            if (best < 0) {
                break;
            }
            percent[best]++;
            // Setting -1 drops the slice from later rounds, so no slice gains more than one extra
            // point.
            remainder[best] = -1f;
        }
        return percent[self] + "%";
    }
}
