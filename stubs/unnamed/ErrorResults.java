/* Stand-in for the ACCS SDK's error result builder (library not served; the code names it unnamed.ErrorResults): only the members this app calls. */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The result handed to a message's sender when it failed: error code, reason and extra values.
 */
public class ErrorResults {

    public final int code;
    public final String reason;
    public final Map<String, String> extras;

    private ErrorResults(int code, String reason, Map<String, String> extras) {
        this.code = code;
        this.reason = reason;
        this.extras = extras;
    }

    public static Builder create(int code, String reason) {
        return new Builder(code, reason);
    }

    /**
     * A copy of the given extra values (empty for null).
     */
    public static Map<String, String> buildExtras(Map<String, String> base) {
        Map<String, String> extras = new HashMap<>();
        if (base != null) {
            extras.putAll(base);
        }
        return extras;
    }

    @Override
    public String toString() {
        return "ErrorResults{code=" + code + ", reason=" + reason + ", extras=" + extras + "}";
    }

    public static class Builder {
        private final int code;
        private final String reason;
        private Map<String, String> extras = new HashMap<>();

        Builder(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public Builder withExtras(Map<String, String> extras) {
            this.extras = extras == null ? new HashMap<>() : extras;
            return this;
        }

        public ErrorResults build() {
            return new ErrorResults(code, reason, extras);
        }
    }
}
