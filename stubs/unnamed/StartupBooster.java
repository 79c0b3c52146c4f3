/* Stand-in for the Aliyun SDK's start-up helper (library not served; the code names it unnamed.StartupBooster): only the members this app calls. */
package unnamed;

/**
 * Starts the SDK's background work once; later calls do nothing.
 */
public class StartupBooster {

    private static final StartupBooster instance = new StartupBooster();
    private volatile boolean started;

    public static StartupBooster getInstance() {
        return instance;
    }

    public synchronized void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
