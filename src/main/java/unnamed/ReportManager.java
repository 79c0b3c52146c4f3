/*
 * Keeps one lazily created ReportManager per process, using double-checked locking on the volatile
 * instance, and records a start time on construction; report only logs a line while disabled and
 * does nothing else.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class ReportManager {

    public static final Logger LOG = Logger.getLogger("MPS:ReportManager");

    public static volatile ReportManager instance = null;

    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static ReportManager getInstance(Context sContext) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(sContext);
                }
            }
        }
        return instance;
    }

    public long startTime = 0;
    // 是否启用
    public boolean enabled = true;

    public ReportManager(Context sContext) {
        // startTime is set only when the context's application context is an Application.
        if ((sContext != null) && (sContext.getApplicationContext() instanceof Application) && (startTime == 0)) {
            startTime = System.currentTimeMillis();
        }
    }

    public void report(String eventId, String message, int code) {
        if (!enabled) {
            // 开关关闭
            LOG.log("report switch turned off");
        }
    }
}
