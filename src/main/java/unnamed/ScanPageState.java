package unnamed;

/**
 * Whether the patch search page is open (and so scanning by itself).
 */
public class ScanPageState {
    private static ScanPageState instance;
    private volatile boolean scanning = false;

    public static synchronized ScanPageState getInstance() {
        if (instance == null) {
            instance = new ScanPageState();
        }
        return instance;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanning() {
        return scanning;
    }
}
