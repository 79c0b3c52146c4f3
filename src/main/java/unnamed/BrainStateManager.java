package unnamed;

import android.text.TextUtils;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.net.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State of the user's EEG patch for the screens: the bound device (a DeviceBean with name, MAC,
 * server id, status "Y" when connected and the battery in electricQuantity), its connection and
 * battery. It takes the battery from MessageEvent 24 (EegHandler) and watches the connection once a
 * second, and posts sticky MessageEvents: 1 battery changed, 2 connection changed, 23 device state
 * refreshed, each carrying a copy of the DeviceBean.
 */
public class BrainStateManager {
    public static final int EVENT_BATTERY = 1;
    public static final int EVENT_CONNECTION = 2;
    public static final int EVENT_REFRESH = 23;
    public static final int EVENT_BATTERY_RAW = 24;
    private static final int LOW_POWER = 20;
    private static final long WATCH_INTERVAL_MS = 1000;

    private static BrainStateManager instance;

    private final DeviceBean device = new DeviceBean();
    private volatile boolean connected = false;
    private volatile boolean bound = false;
    private volatile String battery = "0";
    private Thread watcher;
    private volatile boolean watching = false;

    public static synchronized BrainStateManager getInstance() {
        if (instance == null) {
            instance = new BrainStateManager();
        }
        return instance;
    }

    private BrainStateManager() {
        device.setStatus("N");
        device.setElectricQuantity(battery);
    }

    /**
     * Loads the bound patch, listens for battery reports, takes the battery of a patch connected
     * before (its first report came before this listened) and starts watching the connection.
     */
    public synchronized void init() {
        loadDevice();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int level = DeviceController.getInstance().getBatteryLevel();
        if (DeviceController.getInstance().isConnected() && level > 0) {
            updateBatteryLevel(String.valueOf(level));
        }
        if (watcher == null || !watcher.isAlive()) {
            watching = true;
            watcher = new Thread(this::watchConnection, "brain-state");
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent event) {
        if (event.code == EVENT_BATTERY_RAW && event.getData() != null) {
            updateBatteryLevel(String.valueOf(event.getData()));
            post(EVENT_BATTERY);
        }
    }

    private void watchConnection() {
        while (watching) {
            boolean now = DeviceController.getInstance().isConnected();
            if (now != connected) {
                setConnected(now);
                post(EVENT_CONNECTION);
            }
            try {
                Thread.sleep(WATCH_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void loadDevice() {
        String name = MMKVUtil.getEEGDeviceName();
        String mac = MMKVUtil.getEEGDeviceMac();
        device.setDeviceName(name);
        device.setDeviceNumber(name);
        device.setMac(mac);
        device.setDeviceType(com.valnotix.sleep.DeviceType.DEVICE_PATCH.getCode());
        int id = MMKVUtil.getEEGDeviceID();
        if (id > 0) {
            device.setId(id);
        }
        bound = !TextUtils.isEmpty(mac);
    }

    private void post(int code) {
        MessageEvent event = MessageEvent.create(code);
        event.setData(copy());
        EventBus.getDefault().postSticky(event);
    }

    private synchronized DeviceBean copy() {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceName(device.getDeviceName());
        bean.setDeviceNumber(device.getDeviceNumber());
        bean.setMac(device.getMac());
        bean.setDeviceType(device.getDeviceType());
        bean.setStatus(device.getStatus());
        bean.setElectricQuantity(device.getElectricQuantity());
        bean.setSemaphore(device.getSemaphore());
        try {
            bean.setId(device.getId());
        } catch (NullPointerException ignored) {
            // no server id yet
        }
        return bean;
    }

    /**
     * Reads the patch again (stored binding, connection, battery, signal) and posts event 23.
     */
    public void refreshState() {
        loadDevice();
        DeviceController controller = DeviceController.getInstance();
        setConnected(controller.isConnected());
        if (connected) {
            int level = controller.getBatteryLevel();
            if (level > 0) {
                updateBatteryLevel(String.valueOf(level));
            }
            synchronized (this) {
                device.setSemaphore(String.valueOf(controller.getRssi()));
            }
        }
        post(EVENT_REFRESH);
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
        device.setStatus(connected ? "Y" : "N");
    }

    /**
     * Connected and real-time data being unpacked.
     */
    public boolean isReady() {
        return connected && EegHandler.getInstance().isRunning();
    }

    public synchronized void setDeviceId(long id) {
        device.setId(id);
    }

    /**
     * Server id of the bound patch, 0 when none.
     */
    public synchronized long getDeviceId() {
        try {
            return device.getId();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public void setDeviceBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isDeviceBound() {
        return bound;
    }

    /**
     * The patch as a DeviceBean (never null; empty fields when none is bound).
     */
    public DeviceBean getDeviceInfo() {
        return device;
    }

    public DeviceBean getConnectedDevice() {
        return getDeviceInfo();
    }

    public DeviceBean getCurrentDevice() {
        return getDeviceInfo();
    }

    public DeviceBean getDevice() {
        return getDeviceInfo();
    }

    /**
     * Battery percent as text ("0" when unknown).
     */
    public String getBatteryLevel() {
        return battery;
    }

    public String getBattery() {
        return getBatteryLevel();
    }

    public String getBatteryText() {
        return getBatteryLevel();
    }

    public synchronized void updateBatteryLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return;
        }
        try {
            Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return;
        }
        battery = level.trim();
        device.setElectricQuantity(battery);
    }

    public boolean isLowPower() {
        try {
            int level = Integer.parseInt(battery);
            return level > 0 && level <= LOW_POWER;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getDisconnectMessage() {
        String name = device.getDeviceName();
        return (TextUtils.isEmpty(name) ? "脑贴" : name) + "连接已断开";
    }

    /**
     * Forgets the connection state before a new search.
     */
    public synchronized void resetConnectState() {
        connected = false;
        device.setStatus("N");
        battery = "0";
        device.setElectricQuantity(battery);
    }

    /**
     * The patch was unbound ("disconnect" in my patch): the link is dropped and the stored binding
     * removed.
     */
    public void clearDevice() {
        DeviceController.getInstance().stopAll();
        synchronized (this) {
            clearStoredDevice();
        }
    }

    private void clearStoredDevice() {
        MMKVUtil.saveEEGDeviceName("");
        MMKVUtil.saveEEGDeviceMac("");
        MMKVUtil.saveEEGDeviceID("0");
        device.setDeviceName("");
        device.setDeviceNumber("");
        device.setMac("");
        device.setId(0);
        bound = false;
        resetConnectState();
    }

    /**
     * Logout: the patch is disconnected and the state forgotten.
     */
    public void reset() {
        DeviceController.getInstance().stopAll();
        synchronized (this) {
            device.setDeviceName("");
            device.setDeviceNumber("");
            device.setMac("");
            device.setId(0);
            bound = false;
            resetConnectState();
        }
    }

    /**
     * Like reset, and stops listening and watching.
     */
    public void release() {
        reset();
        watching = false;
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
