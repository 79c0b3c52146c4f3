/* Stand-in for the Aliyun push SDK's push service client (library not served; the code names it unnamed.PushClient): only the members this app calls. */
package unnamed;

import android.content.Context;

/**
 * The push client: init() readies it with the app context; the listener (may be null) is told of
 * the client's results.
 */
public class PushClient {

    private static final PushClient instance = new PushClient();
    private volatile Context context;
    private volatile Object listener;

    public static PushClient getInstance() {
        return instance;
    }

    public void init(Context appContext) {
        this.context = appContext;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
