/*
 * Drives a Bluetooth LE connection to an EEG device as a state machine whose description comes
 * from native code through getFsmXml. The FsmExecutor methods receive guard and action names as
 * strings and run the matching no-argument method by reflection: guards end in _FSMC and return a
 * boolean, actions end in _FSM and change state. Actions start listener work and stamp startTime
 * and lastExecuteTime, which the timing guards read later. Actions also fill the permission flags,
 * manufacturer, device type and pull result, which the other guards read. All real Bluetooth work
 * is delegated to the BleConnectListener set through setStateListener.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.ble;

import android.text.TextUtils;

import com.cyteria.common.base.BaseApplication;

import valnotix.sdk.core.natives.NativeInterface;

import java.lang.reflect.InvocationTargetException;

import unnamed.BleConnectListener;
import unnamed.LocationChecker;
import unnamed.EegHandler;
import unnamed.BluetoothStatus;
import unnamed.FsmExecutor;
import unnamed.PermissionChecker;

/**
 * One shared instance both runs the actions and holds the state, so guards and actions called in
 * separate dispatches see the same fields.
 */
public class BleConnectFSM implements FsmExecutor {
    private final String TAG = "BleConnectFSM";

    /**
     * 指令最新执行时间（用于判断指令超时）
     */
    private long lastExecuteTime = 0;

    /**
     * 起始时间计时（用于判断指令是否超时）
     */
    private long startTime = 0;

    /**
     * 询问阶段首次执行时间存储判断
     */
    private boolean isInitQueryStartTime = false;

    /**
     * 询问阶段首次执行时间存储判断（HGY）
     */
    private boolean isInitQueryHgyStartTime = false;

    /**
     * 拉取阶段首次执行时间存储判断
     */
    private boolean isInitStartPullStartTime = false;

    /**
     * 蓝牙权限是否开启
     */
    private boolean isOpenBluePermission = false;

    /**
     * 位置权限是否开启
     */
    private boolean isOpenLocationPermission = false;

    /**
     * 蓝牙是否开启
     */
    private boolean isOpenBluetooth = false;

    /**
     * 脑电设备厂商
     */
    private String deviceManufacturer;

    /**
     * 脑电设备类型
     */
    private String zyDeviceType;

    /**
     * 脑电设备拉取数据是否成功
     */
    public boolean isPullSuccess = false;

    /**
     * 超时阈值15秒
     */
    private final long TIMEOUT = 15 * 1000;

    /**
     * With no listener set, the listener-backed guards return false and the listener-backed
     * actions do nothing, so the machine can only advance through guards that read local fields or
     * the clock.
     */
    private BleConnectListener listener;

    /**
     * 单例对象
     */
    private static BleConnectFSM instance = null;
    /**
     * Reflection dispatch always targets the instance returned here, not the object it is called
     * on, so every guard and action acts on the current singleton.
     */
    public static BleConnectFSM getInstance() {
        if (instance == null) {
            instance = new BleConnectFSM();
        }
        return instance;
    }

    /**
     * Only the static reference is dropped. The next getInstance or dispatch builds a fresh object
     * with default fields and no listener, so setStateListener must be called again.
     */
    public void release() {
        instance = null;
    }

    private BleConnectFSM() {

    }

    public void setStateListener(BleConnectListener listener) {
        this.listener = listener;
    }

    /**
     * print <br/>
     */
    private void print(String str) {
    }

    /**
     * Always true, for transitions that need no condition.
     */
    private boolean true_FSMC() {
        return true;
    }

    /**
     * 超过等待时间2秒
     * over_2s_FSMC <br/>
     */
    private boolean over_2s_FSMC() {
        // Measures from lastExecuteTime, which connect_device_FSM and the send_*_command actions
        // set. Math.abs also counts a clock that moved backwards. Example: lastExecuteTime 10000
        // and now 12001 give a gap of 2001, so the result is true.
        if (Math.abs(System.currentTimeMillis() - lastExecuteTime) > 2000) {
            return true;
        }
        return false;
    }

    /**
     * 超过等待时间1秒
     * over_6s_FSMC <br/>
     */
    private boolean over_6s_FSMC() {
        // The threshold here is 1000 ms. Example: lastExecuteTime 10000 and now 11001 give a gap
        // of 1001, so the result is true.
        if (Math.abs(System.currentTimeMillis() - lastExecuteTime) > 1000) {
            return true;
        }
        return false;
    }

    /**
     * 服务绑定成功
     * is_bind_service_FSMC <br/>
     */
    private boolean is_bind_service_FSMC() {
        if (listener != null) {
            return listener.isServiceBound();
        }
        else
            return false;
    }

    /**
     * 距起始时间超过超时阈值，超时后重置起始时间
     * timeout_FSMC <br/>
     */
    private boolean timeout_FSMC() {
        // Measures from startTime, which the bind, find, connect and first-send actions set.
        // Resetting startTime on a hit means a second true needs another full TIMEOUT. Example:
        // startTime 0 and now 15001 return true and set startTime to 15001.
        if (Math.abs(System.currentTimeMillis() - startTime) > TIMEOUT) {
            startTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * 蓝牙搜索设备匹配
     * is_find_device_FSMC <br/>
     */
    private boolean is_find_device_FSMC() {
        if (listener != null) {
            return listener.isDeviceFound();
        }
        return false;
    }

    /**
     * 蓝牙服务连接成功
     * is_connected_FSMC <br/>
     */
    private boolean is_connected_FSMC() {
        if (listener != null) {
            return listener.isConnected();
        }
        return false;
    }

    /**
     * 设备是否开启蓝牙、定位权限、蓝牙
     * available_FSMC <br/>
     */
    private boolean available_FSMC() {
        // True only when check_bluetooth_FSM found all three flags set. not_available_FSMC is its
        // exact complement.
        return isOpenBluetooth && isOpenLocationPermission && isOpenBluePermission;
    }

    /**
     * 接受到数据
     * received_message_FSMC <br/>
     */
    private boolean received_message_FSMC() {
        if (listener != null) {
            return listener.hasReceivedMessage();
        }
        return false;
    }

    /**
     * pull数据是否成功
     * pull_success_FSMC <br/>
     */
    private boolean pull_success_FSMC() {
        // Holds the result of the latest parse_message_FSM. init_FSM sets it to false, so
        // pull_failure_FSMC is true until a parse succeeds.
        return isPullSuccess;
    }

    /**
     * pull数据是否失败
     * pull_failure_FSMC <br/>
     */
    private boolean pull_failure_FSMC() {
        return !isPullSuccess;
    }

    /**
     * 不可用
     * not_available_FSMC <br/>
     */
    private boolean not_available_FSMC() {
        return !isOpenBluetooth || !isOpenLocationPermission || !isOpenBluePermission;
    }

    /**
     * is_zy
     * is_zy_FSMC <br/>
     */
    private boolean is_zy_FSMC() {
        // Calling equals on the literal keeps this false rather than throwing when
        // deviceManufacturer is still null.
        if ("ZY".equals(deviceManufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * is_hgy
     * is_hgy_FSMC <br/>
     */
    private boolean is_hgy_FSMC() {
        if ("HGY".equals(deviceManufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm01
     * is_bm01_FSMC <br/>
     */
    private boolean is_bm01_FSMC() {
        // zyDeviceType stays null until a check_device_type action runs, and init_FSM does not
        // clear it, so these type guards see the last value read.
        if ("BM01".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm03
     * is_bm03_FSMC <br/>
     */
    private boolean is_bm03_FSMC() {
        if ("BM03".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm05
     * is_bm05_FSMC <br/>
     */
    private boolean is_bm05_FSMC() {
        if ("BM05".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm05b
     * is_bm05b_FSMC <br/>
     */
    private boolean is_bm05b_FSMC() {
        new StringBuilder().append("is_bm05b_FSMC: ").append(TextUtils.equals("BM05BF", zyDeviceType));
        // Matches the exact string "BM05BF".
        if ("BM05BF".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm07
     * is_bm07_FSMC <br/>
     */
    private boolean is_bm07_FSMC() {
        new StringBuilder().append("is_bm07_FSMC: ").append(TextUtils.equals("BM07", zyDeviceType));
        if ("BM07".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * is_bm09
     * is_bm09_FSMC <br/>
     */
    private boolean is_bm09_FSMC() {
        new StringBuilder().append("is_bm09_FSMC: ").append(TextUtils.equals("BM09", zyDeviceType));
        if ("BM09".equals(zyDeviceType)) {
            return true;
        }
        return false;
    }

    /**
     * 检查蓝牙权限、定位权限与蓝牙开关<br/>
     * check_bluetooth <br/>
     */
    private void check_bluetooth_FSM() {
        print("check_bluetooth_FSM");
        // The permission check uses the current context, while the location and Bluetooth checks
        // use the application context. All three results are cached in fields for the availability
        // guards.
        isOpenBluePermission = PermissionChecker.isBluetoothPermissionGranted(BaseApplication.getCurrentContext());
        isOpenLocationPermission = LocationChecker.isLocationEnabled(BaseApplication.getAppContext());
        isOpenBluetooth = new BluetoothStatus(BaseApplication.getAppContext()).isEnabled();
    }

    /**
     * 提示信息 <br/>
     * prompt_open_bluetooth <br/>
     */
    private void prompt_open_bluetooth_FSM() {
        print("prompt_open_bluetooth_FSM");
        // Checks run in a fixed order and return after the first missing item, so one call shows
        // at most one prompt even when several items are missing.
        if (!isOpenBluePermission) {
            if (listener != null)
                listener.showPrompt();
            return;
        }
        if (!isOpenLocationPermission) {
            if (listener != null)
                listener.showPrompt();
            return;
        }

        if (!isOpenBluetooth) {
            if (listener != null)
                listener.showPrompt();
        }
    }

    /**
     * 绑定服务
     * bind_ble_service_FSM
     */
    private void bind_ble_service_FSM() {
        print("bind_ble_service_FSM");
        // Restarts the 15-second window so that timeout_FSMC measures from the bind request.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.bindBleService();
            listener.startBleService();
        }
    }

    /**
     * 提示信息 <br/>
     * prompt_bind_service_timeout <br/>
     */
    private void prompt_bind_service_timeout_FSM() {
        print("prompt_bind_service_timeout_FSM");
        if (listener != null)
            listener.showPrompt();
    }

    /**
     * 开始搜索设备
     * find_device_FSM()
     */
    private void find_device_FSM() {
        print("find_device_FSM");
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.findDevice();
        }
    }

    /**
     * 提示信息 <br/>
     * prompt_find_device_timeout <br/>
     */
    private void prompt_find_device_timeout_FSM() {
        print("prompt_find_device_timeout_FSM");
        // Asks the listener to bind the service again before prompting.
        if (listener != null)
            listener.bindBleService();
        if (listener != null)
            listener.showPrompt();
    }

    /**
     * 连接设备
     * connect_device_FSM()
     */
    private void connect_device_FSM() {
        print("connect_device_FSM");
        // Both clocks restart here: startTime for the 15 s connect timeout and lastExecuteTime for
        // the shorter over_* waits.
        startTime = System.currentTimeMillis();
        lastExecuteTime = System.currentTimeMillis();
        if (listener != null)
            listener.connectDevice();
    }

    /**
     * 提示信息 <br/>
     * prompt_connect_failure <br/>
     */
    private void prompt_connect_failure_FSM() {
        print("prompt_connect_failure_FSM");
        if (listener != null)
            listener.showPrompt();
    }

    /**
     * 提示信息 <br/>
     * prompt_connect_timeout <br/>
     */
    private void prompt_connect_timeout_FSM() {
        print("prompt_connect_timeout_FSM");
        if (listener != null) {
            // The prompt_*_timeout and data-abnormal actions all disconnect, then release, then
            // prompt the user.
            listener.disconnect();
            listener.release();
            listener.showPrompt();
        }
    }

    /**
     * 提示信息 <br/>
     * prompt_data_abnormal <br/>
     */
    private void prompt_data_abnormal_FSM() {
        print("prompt_data_abnormal_FSM");
        if (listener != null) {
            listener.disconnect();
            listener.release();
            listener.showPrompt();
        }
    }

    /**
     * 提示信息 <br/>
     * prompt_query_timeout <br/>
     */
    private void prompt_query_timeout_FSM() {
        print("prompt_query_timeout_FSM");
        if (listener != null) {
            listener.disconnect();
            listener.release();
            listener.showPrompt();
        }
    }

    /**
     * 提示信息 <br/>
     * prompt_send_pull_command_timeout <br/>
     */
    private void prompt_send_pull_command_timeout_FSM() {
        print("prompt_send_pull_command_timeout_FSM");
        if (listener != null) {
            listener.disconnect();
            listener.release();
            listener.showPrompt();
        }
    }

    /**
     * 初始化参数
     * init <br/>
     */
    private void init_FSM() {
        // Resets the flags, manufacturer, pull result and clocks for a new run. zyDeviceType is
        // left as it was.
        isOpenBluePermission = false;
        isOpenLocationPermission = false;
        isOpenBluetooth = false;
        deviceManufacturer = "";
        isPullSuccess = false;
        lastExecuteTime = 0;
        startTime = 0;
        // Clearing these flags lets the next query or pull phase record a new phase start in
        // startTime.
        isInitQueryStartTime = false;
        isInitQueryHgyStartTime = false;
        isInitStartPullStartTime = false;
        print("init_FSM");
    }

    /**
     * 获取设备厂商，未获取到时默认HGY <br/>
     */
    private void check_device_manufacturer_FSM() {
        print("check_device_manufacturer_FSM");
        if (listener != null) {
            // If the listener returns null or an empty string, or no listener is set, the
            // manufacturer falls back to "HGY", so is_hgy_FSMC becomes true.
            deviceManufacturer = listener.getManufacturer();
        }
        if (TextUtils.isEmpty(deviceManufacturer))
            deviceManufacturer = "HGY";
    }

    /**
     * 获取设备类型，无监听时默认BM01 <br/>
     */
    private void check_device_type_FSM() {
        print("check_device_type_FSM");
        if (listener != null) {
            // A null type from the listener is stored as is, which makes every is_bm*_FSMC guard
            // false.
            zyDeviceType = listener.getDeviceType();
            new StringBuilder().append("check_device_type_FSM: ").append(zyDeviceType);
        } else {
            zyDeviceType = "BM01";
        }
    }

    /**
     * 获取设备类型，无监听时默认BM01 <br/>
     */
    private void check_device_type_2_FSM() {
        print("check_device_type_2_FSM");
        if (listener != null) {
            zyDeviceType = listener.getDeviceType();
            new StringBuilder().append("check_device_type_2_FSM: ").append(zyDeviceType);
        } else {
            zyDeviceType = "BM01";
        }
    }

    /**
     * set_bm01_param <br/>
     */
    private void set_bm01_param_FSM() {
        print("set_bm01_param_FSM");
    }

    /**
     * set_bm03_param <br/>
     */
    private void set_bm03_param_FSM() {
        print("set_bm03_param_FSM");
    }

    /**
     * send_query_command <br/>
     */
    private void send_query_command_FSM() {
        print("send_query_command_FSM");
        // startTime is set only on the first send of the phase, so resending does not push back
        // the 15 s timeout. lastExecuteTime is updated on every send, so the over_* guards measure
        // from the latest resend. Example: first send at 0 and a resend at 3000 give startTime 0
        // and lastExecuteTime 3000.
        if (!isInitQueryStartTime) {
            isInitQueryStartTime = true;
            startTime = System.currentTimeMillis();
        }
        lastExecuteTime = System.currentTimeMillis();
        if (listener != null) {
            listener.sendQueryCommand();
        }
    }

    /**
     * send_query_command_hgy <br/>
     */
    private void send_query_command_hgy_FSM() {
        print("send_query_command_hgy_FSM");
        // Same first-send timing as send_query_command_FSM, but with its own flag, so the HGY
        // query phase records its own start.
        if (!isInitQueryHgyStartTime) {
            isInitQueryHgyStartTime = true;
            startTime = System.currentTimeMillis();
        }
        lastExecuteTime = System.currentTimeMillis();
        if (listener != null) {
            listener.sendHgyQueryCommand();
        }
    }

    /**
     * send_pull_command <br/>
     */
    private void send_pull_command_FSM() {
        print("send_pull_command_FSM");
        // Same first-send timing for the pull phase, with its own flag.
        if (!isInitStartPullStartTime) {
            isInitStartPullStartTime = true;
            startTime = System.currentTimeMillis();
        }
        lastExecuteTime = System.currentTimeMillis();
        if (listener != null) {
            listener.sendPullCommand();
        }
    }

    /**
     * start_zy_unpack <br/>
     */
    private void start_zy_unpack_FSM() {
        print("start_zy_unpack_FSM");
    }

    /**
     * start_hgy_unpack <br/>
     */
    private void start_hgy_unpack_FSM() {
        print("start_hgy_unpack_FSM");
        // The unpack-mode actions differ only in the integer passed: hgy 1, bm01 2, bm03 3, bm05
        // 4, bm07 5, bm09 6, bm05b 7.
        EegHandler.getInstance().startUnpack(true, 1);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * set_bm05_param <br/>
     */
    private void set_bm05_param_FSM() {
        print("set_bm05_param_FSM");
    }

    /**
     * set_bm05b_param <br/>
     */
    private void set_bm05b_param_FSM() {
        print("set_bm05b_param_FSM");
    }

    /**
     * set_bm07_param <br/>
     */
    private void set_bm07_param_FSM() {
        print("set_bm07_param_FSM");
    }

    /**
     * set_bm09_param <br/>
     */
    private void set_bm09_param_FSM() {
        print("set_bm09_param_FSM");
    }

    /**
     * bm01_unpack_mode <br/>
     */
    private void bm01_unpack_mode_FSM() {
        print("bm01_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 2);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * bm03_unpack_mode <br/>
     */
    private void bm03_unpack_mode_FSM() {
        print("bm03_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 3);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * bm05_unpack_mode <br/>
     */
    private void bm05_unpack_mode_FSM() {
        print("bm05_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 4);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * bm05b_unpack_mode <br/>
     */
    private void bm05b_unpack_mode_FSM() {
        print("bm05b_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 7);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * bm07_unpack_mode <br/>
     */
    private void bm07_unpack_mode_FSM() {
        print("bm07_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 5);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * bm09_unpack_mode <br/>
     */
    private void bm09_unpack_mode_FSM() {
        print("bm09_unpack_mode_FSM");
        EegHandler.getInstance().startUnpack(true, 6);
        if (listener != null)
            listener.notifyUnpackMode();
    }

    /**
     * parse_message <br/>
     */
    private void parse_message_FSM() {
        print("parse_message_FSM");
        if (listener != null)
            isPullSuccess = listener.parseMessage();
        else
            isPullSuccess = false;
    }

    /**
     * finish <br/>
     */
    private void finish_FSM() {
        print("finish_FSM");
    }

    // 按名称反射调用条件方法（*_FSMC）
    @Override
    public Boolean executeCondition(String s) {
        // getDeclaredMethod finds the private no-argument method by exact name, and the call from
        // inside this class is allowed to invoke it. Null is returned when the name is unknown or
        // the guard throws. Naming a void action here runs it and returns null.
        try {
            return (Boolean) BleConnectFSM.getInstance().getClass().getDeclaredMethod(s)
                    .invoke(BleConnectFSM.getInstance());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 按名称反射调用状态方法（*_FSM），成功返回0，失败返回-1
    @Override
    public int executeState(String s) {
        // Any exception thrown inside the action arrives wrapped in InvocationTargetException, so
        // it also yields -1 rather than propagating.
        try {
            BleConnectFSM.getInstance().getClass().getDeclaredMethod(s)
                    .invoke(BleConnectFSM.getInstance());
            return 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getFsmXml() {
        // The machine description is fetched from native code on every call.
        return NativeInterface.getConnectFSMStr();
    }
}
