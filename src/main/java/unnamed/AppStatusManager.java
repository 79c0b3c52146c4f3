package unnamed;

/**
 * Tells whether the process was started through the launcher. The status stays -1 ("recycled")
 * until HomeActivity sets 1, so an activity recreated in a fresh process sees -1 and restarts the
 * app.
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private volatile int appStatus = -1;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getStatus() {
        return appStatus;
    }
}
