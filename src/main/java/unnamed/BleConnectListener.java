package unnamed;

/**
 * What the connect state machine (BleConnectFSM) asks of the device layer: its conditions
 * (is_bind_service, is_find_device, is_connected, received_message, ...) and the actions of its
 * states (bind service, find, connect, query, pull, unpack, prompt).
 */
public interface BleConnectListener {
    boolean isServiceBound();

    boolean isDeviceFound();

    boolean isConnected();

    boolean hasReceivedMessage();

    void showPrompt();

    void bindBleService();

    void startBleService();

    void findDevice();

    void connectDevice();

    void disconnect();

    void release();

    String getManufacturer();

    String getDeviceType();

    void sendQueryCommand();

    void sendHgyQueryCommand();

    void sendPullCommand();

    void notifyUnpackMode();

    boolean parseMessage();
}
