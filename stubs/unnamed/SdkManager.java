/* Stand-in for the Aliyun SDK's SdkManager (library not served; the code names it unnamed.SdkManager): only the members this app calls. */
package unnamed;

/**
 * The SDK's single manager; initialize() marks the SDK as set up.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();
    private volatile boolean initialized;

    public static SdkManager getInstance() {
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
