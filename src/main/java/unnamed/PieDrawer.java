/*
 * Configures the chart for a hole and tap highlights without labels or legend, builds one data set
 * from entries and colours, and attaches PieValueFormatter for the slice texts. It counts the
 * positive entries here because the formatter needs that count. The selection listener keeps the
 * minute total so it can compute the tapped slice's share and colour its text.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the sleep-stage ring of a report: one slice per stage in the given colours, each with its
 * share in percent. Tapping a slice shows its name, minutes and share in valueText; tapping it
 * again hides the text.
 */
public class PieDrawer {
    private final PieChart chart;

    public PieDrawer(PieChart chart) {
        this.chart = chart;
    }

    /**
     * colors are matched to entries by position; entry values are minutes.
     */
    public void draw(final TextView valueText, List<PieEntry> entries, List<Integer> colors) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setDrawHoleEnabled(true);
        chart.setDrawEntryLabels(false);
        chart.setRotationEnabled(false);
        // With percent values on, the formatter receives each slice's share of the ring rather
        // than its minutes.
        chart.setUsePercentValues(true);
        chart.setMinOffset(5f);
        chart.setHighlightPerTapEnabled(true);

        // Only positive entries count. validItem lets the formatter print 100% when a single slice
        // fills the ring, and total is the base for the tap text. For example, 300, 0 and 100
        // minutes give validItem 2 and total 400.
        int validItem = 0;
        float total = 0f;
        for (PieEntry entry : entries) {
            if (entry.getY() > 0f) {
                validItem++;
                total += entry.getY();
            }
        }
        // Colours are unboxed into an int array for setColors, keeping their order so colour i
        // belongs to entry i.
        int[] sliceColors = new int[colors.size()];
        for (int i = 0; i < sliceColors.length; i++) {
            sliceColors[i] = colors.get(i);
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(sliceColors);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(4f);
        dataSet.setValueTextSize(10f);
        dataSet.setValueFormatter(new PieValueFormatter(validItem, chart));

        // Copied to a final local so the anonymous listener can read it.
        final float sum = total;
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (valueText == null || !(e instanceof PieEntry)) {
                    return;
                }
                PieEntry pieEntry = (PieEntry) e;
                // This share is rounded on its own, so 100 of 400 minutes gives 25. A zero total
                // gives 0 instead of dividing by zero.
                int percent = sum <= 0f ? 0 : Math.round(pieEntry.getY() / sum * 100f);
                valueText.setText(pieEntry.getLabel() + "\n" + Math.round(pieEntry.getY()) + "min " + percent + "%");
                // The highlight index is clamped to the last colour, so an entry past the end of
                // the colour list reuses that colour.
                valueText.setTextColor(colors.get(Math.min(h.getEntryIndex(), colors.size() - 1)));
                valueText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {
                if (valueText != null) {
                    valueText.setVisibility(View.GONE);
                }
            }
        });
        // The data is set only after the formatter and listener are in place; invalidate then
        // redraws the ring.
        chart.setData(new PieData(dataSet));
        chart.invalidate();
    }
}
