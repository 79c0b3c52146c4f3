/* Stand-in for the Aliyun anet SDK's statistics monitor (library not served; the code names it unnamed.StatReporter): only the members this app calls. */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes committed statistics: keeps them and writes each to the Android log.
 */
public class StatReporter {

    private static final StatReporter INSTANCE = new StatReporter();
    private final List<Object> committed = new ArrayList<>();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void commitStat(Object stat) {
        committed.add(stat);
        Log.d("StatReporter", String.valueOf(stat));
    }
}
