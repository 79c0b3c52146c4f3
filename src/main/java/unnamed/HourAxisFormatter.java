package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels of an hour of the day, as the trend screen shows its averages: 22 gives "22:00".
 */
public class HourAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + ":00";
    }
}
