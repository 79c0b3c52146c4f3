/* Stand-in for the agoo push SDK's BaseIntentService (library not served; obfuscated names kept as the code calls them): only the members this app calls. */
package org.android.agoo.control;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import unnamed.ServiceContextUtils;

/**
 * The push service; its parts (set through b, c, d) are the ones resolved from its context,
 * the message store and the notification manager.
 */
public abstract class BaseIntentService extends IntentService {

    private volatile ServiceContextUtils.ServiceParts parts;
    private volatile SharedPreferences messageStore;
    private volatile NotificationManager notifyManager;

    public BaseIntentService() {
        super("AgooIntentService");
    }

    public static ServiceContextUtils.ServiceParts a(BaseIntentService service) {
        return service.parts;
    }

    public static void b(BaseIntentService service, ServiceContextUtils.ServiceParts parts) {
        service.parts = parts;
    }

    public static void c(BaseIntentService service, SharedPreferences messageStore) {
        service.messageStore = messageStore;
    }

    public static void d(BaseIntentService service, NotificationManager notifyManager) {
        service.notifyManager = notifyManager;
    }
}
