package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * X axis labels of the trend charts: the entry at x = i is labelled with labels.get(i). Positions
 * between entries or beyond the list get no label.
 */
public class LabelAxisFormatter extends ValueFormatter {
    private final List<String> labels;

    public LabelAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value);
        if (labels == null || Math.abs(value - index) > 0.01f || index < 0 || index >= labels.size()) {
            return "";
        }
        return labels.get(index);
    }
}
