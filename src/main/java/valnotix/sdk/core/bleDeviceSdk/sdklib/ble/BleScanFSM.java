/*
 * Defines the scan flow as an XML state table returned by getFsmXml and answers an outside runner
 * through FsmExecutor. executeCondition evaluates a named condition, and executeState runs a
 * state's action and returns 0, or -1 for an unknown state. Names arrive with "_FSMC" added to
 * conditions and "_FSM" added to states. Entering start_scan records scanStartTime and calls
 * onStart. The scan_timeout condition then compares elapsed time against SCAN_TIME, and the finish
 * states pass the matching ScanResultEvent to the listener.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.ble;

import com.cyteria.common.base.BaseApplication;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;

import unnamed.BluetoothStatus;
import unnamed.FsmExecutor;
import unnamed.LocationChecker;
import unnamed.PermissionChecker;
import unnamed.ScanStateListener;

/**
 * Scan state machine, run by StateMachineRunner: checks permission, location and Bluetooth, lets
 * the listener scan for SCAN_TIME ms and then reports the end (EVENT_4). A missing prerequisite
 * ends at once with EVENT_1 (Bluetooth off), EVENT_2 (no permission) or EVENT_3 (location off);
 * Bluetooth switched off while scanning cancels the scan.
 */
public class BleScanFSM implements FsmExecutor {
    /**
     * The scan lasts 10,000 ms, measured from entry to start_scan.
     */
    public static final long SCAN_TIME = 10 * 1000;

    /**
     * check lists permission, location and Bluetooth before its unconditional move to start_scan.
     * start_scan has no unconditional transition and leaves only through bluetooth_off, which goes
     * to cancel, or scan_timeout, which goes to scan_finish.
     */
    private static final String TABLE = "<fsm start=\"init\" end=\"finish\">\n"
            + "  <state name=\"init\"><transition condition=\"true\" next=\"check\"/></state>\n"
            + "  <state name=\"check\">"
            + "<transition condition=\"no_permission\" next=\"finish_no_permission\"/>"
            + "<transition condition=\"location_off\" next=\"finish_location_off\"/>"
            + "<transition condition=\"bluetooth_off\" next=\"finish_bluetooth_off\"/>"
            + "<transition condition=\"true\" next=\"start_scan\"/></state>\n"
            + "  <state name=\"start_scan\">"
            + "<transition condition=\"bluetooth_off\" next=\"cancel\"/>"
            + "<transition condition=\"scan_timeout\" next=\"scan_finish\"/></state>\n"
            + "  <state name=\"scan_finish\"><transition condition=\"true\" next=\"finish\"/></state>\n"
            + "  <state name=\"finish_no_permission\"><transition condition=\"true\" next=\"finish\"/></state>\n"
            + "  <state name=\"finish_location_off\"><transition condition=\"true\" next=\"finish\"/></state>\n"
            + "  <state name=\"finish_bluetooth_off\"><transition condition=\"true\" next=\"finish\"/></state>\n"
            + "  <state name=\"cancel\"><transition condition=\"true\" next=\"finish\"/></state>\n"
            + "  <state name=\"finish\"/>\n"
            + "</fsm>\n";

    /**
     * Created lazily under the class lock, so one instance and one listener serve every scan.
     */
    private static BleScanFSM instance;
    private ScanStateListener listener;
    /**
     * It is 0 until start_scan, and each scan overwrites it.
     */
    private long scanStartTime = 0;

    public static synchronized BleScanFSM getInstance() {
        if (instance == null) {
            instance = new BleScanFSM();
        }
        return instance;
    }

    private BleScanFSM() {
    }

    public void setStateListener(ScanStateListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean executeCondition(String condition) {
        // An unknown condition name returns null rather than false.
        switch (condition) {
            case "true_FSMC":
                return true;
            case "no_permission_FSMC":
                return !PermissionChecker.isBluetoothPermissionGranted(BaseApplication.getAppContext());
            case "location_off_FSMC":
                return !LocationChecker.isLocationEnabled(BaseApplication.getAppContext());
            case "bluetooth_off_FSMC":
                return !new BluetoothStatus(BaseApplication.getAppContext()).isEnabled();
            case "scan_timeout_FSMC":
                // For example, with a start at time t, t + 9,999 gives false and t + 10,000 gives
                // true.
                return System.currentTimeMillis() - scanStartTime >= SCAN_TIME;
            default:
                return null;
        }
    }

    @Override
    public int executeState(String state) {
        // The listener is read once, so a setStateListener call during the switch cannot change
        // the target. A null listener makes the states silent.
        ScanStateListener l = listener;
        switch (state) {
            case "init_FSM":
            case "check_FSM":
            case "finish_FSM":
                return 0;
            case "start_scan_FSM":
                scanStartTime = System.currentTimeMillis();
                if (l != null) l.onStart();
                return 0;
            case "scan_finish_FSM":
                if (l != null) l.onFinish(ScanResultEvent.EVENT_4);
                return 0;
            case "finish_bluetooth_off_FSM":
                if (l != null) l.onFinish(ScanResultEvent.EVENT_1);
                return 0;
            case "finish_no_permission_FSM":
                if (l != null) l.onFinish(ScanResultEvent.EVENT_2);
                return 0;
            case "finish_location_off_FSM":
                if (l != null) l.onFinish(ScanResultEvent.EVENT_3);
                return 0;
            case "cancel_FSM":
                if (l != null) l.onCancel();
                return 0;
            // An unknown state name returns -1, while every known state returns 0.
            default:
                return -1;
        }
    }

    @Override
    public String getFsmXml() {
        return TABLE;
    }
}
