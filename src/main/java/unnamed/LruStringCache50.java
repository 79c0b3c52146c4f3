/*
 * String map capped at 50 entries, evicting the earliest-inserted entry once an insertion pushes
 * the size to 51.
 */
package unnamed;

import com.taobao.accs.data.a_2;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruStringCache50 extends LinkedHashMap<String, String> {
    public final a_2 accsConfig;
    public LruStringCache50(a_2 accsConfig) {
        this.accsConfig = accsConfig;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, String> entry) {
        return size() > 50;
    }
}
