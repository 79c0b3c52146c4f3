package unnamed;

/**
 * The listener DeviceManager installs on BleConnectFSM, in DeviceManager's own vocabulary. Each
 * state machine call is passed to the matching DeviceManager step:
 * received_message → isQueryReceived, bind → onBindService, start service → onIdle,
 * find → onScanDevice, connect → onConnectDevice, disconnect → onDisconnect,
 * release → onStopScan, prompt → onConnectFailure, manufacturer → getPowerType,
 * device type → getDeviceModel, query (ZY and HGY) → onSendStart,
 * pull → onSyncReconnectTime, unpack started → onConnectSuccess, parse → isPulling.
 */
public abstract class ConnectStateListener implements BleConnectListener {

    public abstract boolean isQueryReceived();

    public abstract void onBindService();

    public abstract void onIdle();

    public abstract void onScanDevice();

    public abstract void onStopScan();

    public abstract void onConnectDevice();

    public abstract void onDisconnect();

    public abstract void onConnectFailure();

    public abstract String getPowerType();

    public abstract String getDeviceModel();

    public abstract void onSendStart();

    public abstract void onSyncReconnectTime();

    public abstract void onSendStop();

    public abstract void onConnectSuccess();

    public abstract boolean isPulling();

    @Override
    public final boolean hasReceivedMessage() {
        return isQueryReceived();
    }

    @Override
    public final void showPrompt() {
        onConnectFailure();
    }

    @Override
    public final void bindBleService() {
        onBindService();
    }

    @Override
    public final void startBleService() {
        onIdle();
    }

    @Override
    public final void findDevice() {
        onScanDevice();
    }

    @Override
    public final void connectDevice() {
        onConnectDevice();
    }

    @Override
    public final void disconnect() {
        onDisconnect();
    }

    @Override
    public final void release() {
        onStopScan();
    }

    @Override
    public final String getManufacturer() {
        return getPowerType();
    }

    @Override
    public final String getDeviceType() {
        return getDeviceModel();
    }

    @Override
    public final void sendQueryCommand() {
        onSendStart();
    }

    @Override
    public final void sendHgyQueryCommand() {
        onSendStart();
    }

    @Override
    public final void sendPullCommand() {
        onSyncReconnectTime();
    }

    @Override
    public final void notifyUnpackMode() {
        onConnectSuccess();
    }

    @Override
    public final boolean parseMessage() {
        return isPulling();
    }
}
