/*
 * String map capped at 100 entries; the default constructor keeps insertion order, so the
 * earliest-inserted entry is evicted first.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruStringCache100 extends LinkedHashMap<String, String> {
    public final NetStatisticListener config;

    public LruStringCache100(NetStatisticListener netStatisticListener) {
        config = netStatisticListener;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        // Checked after each insertion, so the 101st put removes one entry.
        return size() > 100;
    }
}
