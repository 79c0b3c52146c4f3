package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels of a percentage: 25 gives "25%".
 */
public class PercentAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + "%";
    }
}
