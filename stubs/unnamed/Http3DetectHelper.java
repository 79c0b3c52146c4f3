/* Stand-in for the Aliyun anet SDK's HTTP/3 detector (library not served; the code names it unnamed.Http3DetectHelper): only the members this app calls. */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per network key, whether HTTP/3 connected there; detectKey names the host being probed.
 */
public class Http3DetectHelper {

    public static volatile String detectKey;
    private static final ResultStore STORE = new ResultStore();

    public static ResultStore getStore() {
        return STORE;
    }

    public static String getDetectKey() {
        return detectKey;
    }

    public static class ResultStore {
        private final Map<String, Boolean> results = new ConcurrentHashMap<>();

        public void putResult(String networkKey, boolean success) {
            results.put(networkKey, success);
        }
    }
}
