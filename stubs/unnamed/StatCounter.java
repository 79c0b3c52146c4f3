/* Stand-in for the ACCS SDK's statistics counter (library not served; the code names it unnamed.StatCounter): only the members this app calls. */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts committed statistics points by module, point and argument, and sums their values.
 */
public class StatCounter {

    private static final Map<String, Double> SUMS = new HashMap<>();
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static synchronized void commit(String module, String point, String arg, double value) {
        String key = module + "/" + point + "/" + arg;
        Integer count = COUNTS.get(key);
        COUNTS.put(key, count == null ? 1 : count + 1);
        Double sum = SUMS.get(key);
        SUMS.put(key, sum == null ? value : sum + value);
        Log.d("StatCounter", key + " count=" + COUNTS.get(key) + " sum=" + SUMS.get(key));
    }
}
