/*
 * Runs SdkManager initialization at most once; the flag flips before the call, so a throwing
 * initialize is never retried.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

// 确保初始化只执行一次
public class InitGuard {
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized void initializeOnce() {
        if (initialized.compareAndSet(false, true)) {
            SdkManager.getInstance().initialize();
        }

    }
}
