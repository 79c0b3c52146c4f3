package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Whole-number labels followed by a unit: with "m" 480 gives "480m", with "" 3 gives "3".
 */
public class SecondsValueFormatter extends ValueFormatter {
    private final String unit;

    public SecondsValueFormatter(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + unit;
    }
}
