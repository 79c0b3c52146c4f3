/*
 * Forwards each Log delegate call to the matching AdapterForTLog method and decides loggability
 * from the first letter of the adapter's current level.
 */
package unnamed;

import com.taobao.tlog.adapter.AdapterForTLog;

public class TLogLogger implements Log.LogDelegate {

    @Override
    public void d(String module, String info) {
        AdapterForTLog.logd(module, info);
    }

    /**
     * This debug overload with a Throwable is sent to loge, not logd.
     */
    @Override
    public void d(String module, String info, Throwable e) {
        AdapterForTLog.loge(module, info, e);
    }

    @Override
    public void i(String module, String info) {
        AdapterForTLog.logi(module, info);
    }

    @Override
    public void w(String module, String info) {
        AdapterForTLog.logw(module, info);
    }

    @Override
    public void w(String key, String msg, Throwable e) {
        AdapterForTLog.logw(key, msg, e);
    }

    @Override
    public void e(String module, String info) {
        AdapterForTLog.loge(module, info);
    }

    @Override
    public boolean isValid() {
        return AdapterForTLog.isValid();
    }

    /**
     * A level passes when it is at least the rank of the adapter's level; with level "W" (rank 3),
     * levels 3 and 4 pass and 2 does not.
     */
    @Override
    public boolean isLoggable(int level) {
        return level >= levelToInt(AdapterForTLog.getLogLevel().charAt(0));
    }

    /**
     * Ranks V through E as 0 to 4; any other letter gives 5, above every ranked level, so nothing
     * passes.
     */
    public final int levelToInt(char logLevel) {
        switch (logLevel) {
            case 'V':
                return 0;
            case 'D':
                return 1;
            case 'I':
                return 2;
            case 'W':
                return 3;
            case 'E':
                return 4;
            default:
                return 5;
        }
    }
}
