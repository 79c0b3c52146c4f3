/* Stand-in for the Aliyun SDK's context holder (library not served; the code names it unnamed.ContextProvider): only the members this app calls. */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application and its context for the SDK's classes.
 */
public class ContextProvider {

    private static volatile Application application;
    private static volatile Context context;

    public static void registerApplication(Application app) {
        application = app;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }
}
