/*
 * Keeps one pillow device linked over Bluetooth LE as a background service, driven by EventBus
 * messages. Type 11 events connect or disconnect a device and set the shared static currentMac,
 * which every later write, notify and status query targets. When the connect listener reports a
 * link, the service posts a type 5 event with true, saves the address and turns on the heartbeat
 * thread's monitoring. While monitoring is on, the heartbeat reconnects a disconnected device and
 * writes a fixed command on each pass, sleeping five seconds between passes. Temperature control
 * requests (types 3 and 4) become fixed four-byte writes, and status frames from the notify
 * characteristic are forwarded as type 6 events.
 */
package com.valnotix.sleep.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyteria.common.bean.BleDevConnectCommand;
import com.cyteria.common.util.ByteUtil;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.MyLog;
import com.cyteria.common.util.TimeUtil;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppState;
import unnamed.BleClient;
import org.greenrobot.eventbus.EventBus;
import unnamed.GattProfileCallback;
import unnamed.MessageEvent;
import unnamed.NamedIntHandler;
import unnamed.PillowDataParser;
import unnamed.ReadResponseCallback;
import unnamed.SleepController;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskExecutor2;
import unnamed.WriteResponseCallback;

public class BlePillowService extends Service {
    /**
     * Address of the device now being targeted; it is shared by the event handler, the heartbeat
     * thread and the BLE callbacks, and stays empty until the first type 11 command sets it.
     */
    private static String currentMac = "";
    /**
     * Formatted time of the latest successful connection; null until a connection has happened.
     */
    public static String lastConnectTime;

    public static String getCurrentMac() {
        return currentMac;
    }

    //主服务
    private final UUID serviceUuid = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    //写特征
    private final UUID writeUuid = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    //读通道
    private final UUID notifyUuid = UUID.fromString("0000ae04-0000-1000-8000-00805f9b34fb");

    private BleClient client;

    private byte[] receiveBuffer = new byte[0]; // 接收数据缓冲区

    public BlePillowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The heartbeat is handed to the shared executor rather than started on its own, and it
        // idles until a connection switches monitoring on.
        heartbeatThread = new HeartbeatThread();
        client = new BleClient(getApplicationContext());
        TaskExecutor2.getInstance().execute(heartbeatThread);
        // Registering here is what lets onGetMessage receive events; onDestroy unregisters the
        // service.
        EventBus.getDefault().register(this);
        MyLog.d("BlePillowService", "onCreate........");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.d("BlePillowService", "onDestroy........");
        // Teardown disconnects the current device and drops its listener before stopping the loop,
        // whose running flag is only checked between five-second sleeps.
        disconnectDevice(currentMac);
        AppState.deviceConnected = false;
        client.unregisterConnectStatusListener(currentMac, connectCallback);
        EventBus.getDefault().unregister(this);
        if (heartbeatThread != null) {
            heartbeatThread.stopRunning();
            try {
                heartbeatThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            heartbeatThread = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d("BlePillowService", "onStartCommand........, intent = " + (intent != null));
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which is only logged.
        return START_STICKY;
    }

    /**
     * Runs on an EventBus background thread, so the short sleep and BLE calls here do not block
     * the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetMessage(MessageEvent events) {

        //连接蓝牙设备或者断开蓝牙设备
        if (events.type == 11) {
            BleDevConnectCommand command = (BleDevConnectCommand) events.getData();
            if (command != null) {
                if (command.isConnectStatus()) {
                    String mac = command.getMac();
                    // The listener is removed from the old address before currentMac changes,
                    // because connect registers it again under the new one.
                    client.unregisterConnectStatusListener(currentMac, connectCallback);
                    currentMac = mac;
                    connect(currentMac);
                } else {
                    String mac = command.getMac();
                    currentMac = mac;
                    // The off command is written while the link still exists, and the 100 ms delay
                    // gives that write time before the link closes; the captured local mac keeps
                    // the disconnect on this device even if currentMac changes meanwhile.
                    setAutoWarm(false);
                    TaskExecutor2.getInstance().execute(()->{
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        disconnectDevice(mac);
                    });

                    if (heartbeatThread!=null){
                        // Turning monitoring off stops the heartbeat from reconnecting the device
                        // that was just released.
                        heartbeatThread.setMonitoring(false);
                    }

                }
            }
        } else if (events.type == 3) { //设置温控
            Boolean status = (Boolean) events.getData();
            setAutoWarm(status);
        } else if (events.type == 4) { //设置温控档位
            String grage = (String) events.getData();
            // Only the exact strings for low and medium are matched; any other string selects the
            // high level.
            if (grage.equals("低")) {
                sendCommand(ByteUtil.HexStringToByteArray("AB2423C9"));    //设置挡位低
            } else if (grage.equals("中")) {
                sendCommand(ByteUtil.HexStringToByteArray("AB2437C9"));    //设置挡位中
            } else {
                sendCommand(ByteUtil.HexStringToByteArray("AB2446C9"));    //设置挡位高
            }
        }
    }

    HeartbeatThread heartbeatThread;
    class HeartbeatThread extends Thread {
        /**
         * Both flags are volatile because the service and callback threads change them while this
         * loop reads them.
         */
        private volatile boolean running = true;

        private volatile boolean monitoring =  false;
        public void setMonitoring(boolean monitoring){
            this.monitoring = monitoring;
        }
        public void stopRunning() {
            running = false;
        }
        @Override
        public void run() {
            super.run();

            while (running) {
                if (monitoring){
                   if (client!=null){
                       MyLog.d("BlePillowService", "蓝牙连接检测线程正在运行，连接状态为：" + (client.getConnectStatus(currentMac) == BleClient.STATUS_DEVICE_CONNECTED ? "已连接" : "未连接"));
                       // Only the disconnected state triggers a reconnect; other states wait for the next pass.
                       if (client.getConnectStatus(currentMac)==BleClient.STATUS_DEVICE_DISCONNECTED){
                           MyLog.d("BlePillowService", "设备断开连接，尝试重连");
                           connect(currentMac);
                       }
                       // This fixed command is written on every monitored pass, even straight
                       // after a reconnect attempt.
                       sendCommand(ByteUtil.HexStringToByteArray("AB1000C9"));

                   }
                }

                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final NamedIntHandler connectCallback = new NamedIntHandler() {
        @Override
        public void handle(String mac, int status) {
            if (status == BleClient.STATUS_CONNECTED) {
                MessageEvent messageEvent = MessageEvent.create(5);
                messageEvent.setData(true);
                EventBus.getDefault().post(messageEvent);
                MMKVUtil.savePillowDeviceMac(mac);
                lastConnectTime = TimeUtil.formatTime(new Date());
                if (heartbeatThread!=null){
                    heartbeatThread.setMonitoring(true);
                }
                AppState.deviceConnected = true;
                // Temperature control is switched on automatically only when auto sleep and auto
                // warm are both enabled and AppState reports the user on the bed.
                if (MMKVUtil.getIsOpenAutoSleep() && AppState.onBed) {
                    //设置自动跟随
                    if (MMKVUtil.getIsOpenAutoWarm()) {
                        //打开温控
                        setAutoWarm(true);
                    }
                }
            } else if (status == BleClient.STATUS_DISCONNECTED) {
                MessageEvent messageEvent = MessageEvent.create(5);
                messageEvent.setData(false);
                EventBus.getDefault().post(messageEvent);
                AppState.deviceConnected = false;
                // A drop only clears the flags and posts false; monitoring stays on, so the
                // heartbeat handles reconnecting.
                SleepController.setPillowConnected(false);
            }
        }
    };


    public void connect(String mac) {

        // Old requests are cleared and the listener registered before connecting, so the
        // connected callback is not missed.
        client.clearRequest(currentMac);
        client.registerConnectStatusListener(currentMac, connectCallback);
        // Connect and service discovery each time out after 5000 ms; a failed attempt just gets a
        // non-success code below, and the heartbeat tries again later.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectTimeout(5000).setServiceDiscoverTimeout(5000).build();
        client.connect(mac, options, new GattProfileCallback() {
            @Override
            public void onResponse(int i, BleGattProfile bleGattProfile) {
                // Notify is enabled only when the connect succeeded.
                if (i == BleClient.REQUEST_SUCCESS) {
                    client.enableNotify(currentMac, serviceUuid, notifyUuid, new ReadResponseCallback() {
                        public void onNotify(UUID service, UUID character, byte[] value) {
                            // Only frames of the parser's status length are used, and byte 4 holds
                            // the level posted as a type 6 event; other notifications are dropped.
                            if ((value != null) && (value.length == PillowDataParser.STATUS_FRAME_LENGTH)) {
                                MessageEvent messageEvent = MessageEvent.create(6);
                                messageEvent.setData(value[4]); //挡位
                                EventBus.getDefault().post(messageEvent);
                            }
                        }

                        @Override
                        public void onResponse(int i) {

                        }

                    });
                }
            }
        });
    }

    /**
     * 打开或关闭温控
     *
     * @param status
     */
    public void setAutoWarm(boolean status) {
        // The write goes to currentMac, so it only reaches the device chosen by the last type 11
        // command.
        if (status) {
            sendCommand(ByteUtil.HexStringToByteArray("AB2701C9"));    //开启温控
        } else {
            sendCommand(ByteUtil.HexStringToByteArray("AB2700C9"));    //关闭温控
        }
    }


    /**
     * 断开蓝牙设备
     *
     * @param mac
     */
    private void disconnectDevice(String mac) {
        // The call is skipped when the address fails validation or no client exists yet.
        if (CommonUtil.isValidMac(mac) && client != null) {
            client.disconnect(mac);
        }
    }

    /**
     * 发送指令
     *
     * @param data
     */
    private void sendCommand(final byte[] data) {
        if (client != null) {
            // The result code is ignored, so a failed write is neither reported nor retried.
            client.write(currentMac, serviceUuid, writeUuid, data, new WriteResponseCallback() {
                public void onResponse(int code) {
                }
            });
        }
    }

}
