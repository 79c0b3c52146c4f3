/*
 * Reports whether a string parses as a yyyy-MM-dd date, returning false on ParseException.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateValidator {
    public static boolean isValidDate(String sDate) {

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            format.parse(sDate);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
