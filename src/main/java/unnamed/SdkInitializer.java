/*
 * Performs start-up setup from any context, always using its application context: registers it
 * with ContextProvider when it is an Application, stores it, initializes the push client, clears
 * the push listener and starts the StartupBooster.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class SdkInitializer {
    static public void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            Application app = (Application)appContext;
            ContextProvider.registerApplication(app);
        }

        ContextProvider.setContext(appContext);

        PushClient cloudPush = PushClient.getInstance();
        cloudPush.init(appContext);

        com.taobao.accs.a_2.c(appContext, true);


        cloudPush.setListener(null);

        StartupBooster booster = StartupBooster.getInstance();
        booster.start();
    }

}
