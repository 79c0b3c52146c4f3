/* Stand-in for the Aliyun logger SDK's log settings (library not served; the code names it unnamed.LogSettings): only the members this app calls. */
package unnamed;

import com.alibaba.sdk.android.logger.LogLevel;

/**
 * The lowest level that is sent (INFO unless set).
 */
public class LogSettings {

    private volatile LogLevel level = LogLevel.INFO;

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public boolean isLoggable(LogLevel entryLevel) {
        return entryLevel.ordinal() >= level.ordinal();
    }
}
