/* Stand-in for the agoo push SDK's service context helper (library not served; the code names it unnamed.ServiceContextUtils): only the members this app calls. */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * resolve(context) gives the agoo service its parts: k() the store of received messages, j() the
 * notification manager.
 */
public class ServiceContextUtils {

    public static ServiceParts resolve(Context context) {
        return new ServiceParts(context);
    }

    public static class ServiceParts {
        public final Context context;

        ServiceParts(Context context) {
            this.context = context;
        }

        public SharedPreferences k() {
            return context.getSharedPreferences("agoo_messages", Context.MODE_PRIVATE);
        }

        public NotificationManager j() {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
