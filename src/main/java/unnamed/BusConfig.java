/*
 * Holds the settings for an EventBus instance as public fields with the library defaults, and
 * works out the logger and main-thread support when they are asked for. When neither was set, the
 * getters probe for Android components and a main Looper. Without them they fall back to a plain
 * Java logger and to no main-thread support.
 */
package unnamed;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.android.AndroidComponents;
import org.greenrobot.eventbus.android.AndroidLogger;
import org.greenrobot.eventbus.android.DefaultAndroidMainThreadSupport;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * EventBus Configuration Builder
 *
 * EventBus构建类
 *
 */
public class BusConfig {

    /**
     * One cached thread pool, shared by every BusConfig that keeps the default executorService.
     */
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public Logger logger;
    public List<SubscriberInfoIndex> subscriberIndexes;
    public MainThreadSupport mainThreadSupport;
    public ExecutorService executorService = DEFAULT_EXECUTOR;
    public boolean throwSubscriberException;
    public boolean logSubscriberExceptions = true;
    public boolean logNoSubscriberMessages = true;
    public boolean sendSubscriberExceptionEvent = true;
    public boolean sendNoSubscriberEvent = true;
    public boolean eventInheritance = true;
    public boolean ignoreGeneratedIndex;
    public boolean strictMethodVerification;

    public Object getMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // Not a functional Android environment
            return null;
        }
    }

    public Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            // While logger is null, each call builds a new logger. The Android logger is chosen
            // only when Android components and a main Looper are both present.
            return AndroidComponents.areAvailable() && getMainLooperOrNull() != null ?
                    new AndroidLogger("EventBus") : new Logger.JavaLogger("EventBus");
        }
    }

    public MainThreadSupport getMainThreadSupport() {
        if (mainThreadSupport != null) {
            return mainThreadSupport;
        } else {
            if (AndroidComponents.areAvailable()) {
                Object looperOrNull = getMainLooperOrNull();
                // Returns null off Android or without a main Looper, so callers must cope with
                // having no main-thread support.
                return looperOrNull != null ? new DefaultAndroidMainThreadSupport() : null;
            } else {
                return null;
            }
        }
    }
}
