/*
 * Drives an EEG Bluetooth LE device through one shared instance: init starts the background
 * service and creates the scanner, then startScan and connectDevice each install a listener on a
 * singleton state machine and run it on a new thread through StateMachineRunner. The connect
 * listener binds the service (serviceConnection fills service and serviceBound), scans by name
 * when no address is given, connects, sends start, stop and reconnect-time commands, and reports
 * SUCCESS, FAILURE or INTERRUPT to the caller. The flags connectInProgress, scanning, connecting
 * and reconnecting are shared between these callbacks and the public methods. Most device calls
 * return a default or do nothing until the service is bound, and signal data is read from
 * EegHandler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ConnectResultType;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleConnectFSM;
import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleEEGService;
import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleScanFSM;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ConnectListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.DataListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ScanListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;

import java.util.Date;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DeviceManager {
	private final String TAG = "BleConnectSDK";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static DeviceManager instance;
	private Intent serviceIntent;//蓝牙服务
	private BleEEGService service;

	private ScanListener scanListener;
	private ConnectListener connectListener;
	private RecordEventListener statusListener;
	private Context context = null;
	/**
	 * Set by markConnected once the service reports STATE_CONNECTED, and cleared by
	 * clearConnecting, which also stops the EegHandler data handler.
	 */
	private boolean connecting = false;
	private StateMachineRunner connectThread = null;
	private StateMachineRunner scanThread = null;
	/**
	 * Makes connectDevice refuse a second run; it is set after the connect thread starts and
	 * cleared on success, on failure, in disconnectDevice and in release.
	 */
	private boolean connectInProgress = false;
	private String deviceName;
	/**
	 * Created once by init; until then every scan and connect callback skips its scanner calls.
	 */
	private BleScanner dataHelper = null;
	private boolean serviceBound = false;
	/**
	 * When true, getPowerType returns "HGY" whatever the device name is.
	 */
	boolean connectedFlag = false;
	/**
	 * True when connectDevice got an empty address, so the device is found by scanning for its
	 * name and its address is taken from the scanner.
	 */
	private boolean autoConnect = false;
	/**
	 * Set on a successful connect and cleared on failure or a new connectDevice call;
	 * isReconnecting also needs the service to be connected.
	 */
	private boolean reconnecting = false;
	private boolean scanning = false;

	private int deviceMode = 0;

	public static DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	/**
	 * Returns 0 until the service has been bound.
	 */
	public int getRssi() {
		if (service != null) {
			return service.getRssi();
		} else {
			return 0;
		}
	}

	public String getFillRateText() {
		return EegHandler.getInstance().getFillRateText();
	}

	/**
	 * 获取初始化的Context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 初始化参数
	 */
	public boolean init(Context context) {
		// A null context returns false and leaves all state untouched; any other context returns
		// true.
		if (context == null) return false;
		this.context = context;
		TaskExecutor2.getInstance().start();
		// The intent is built once and reused by later init calls.
		if (null == serviceIntent) {
			serviceIntent = new Intent(context, BleEEGService.class);
		}
		//开启Service，这里需要判断是否启动服务了
		if (!ServiceUtils.isServiceRunning(context, BleEEGService.class.getName())) {
			if (Build.VERSION.SDK_INT >= 26) {
				context.startForegroundService(serviceIntent);
			} else {
				context.startService(serviceIntent);
			}
		}
		if (dataHelper == null) {
			dataHelper = new BleScanner(this.context);
		}
		// Every init resets autoConnect to false.
		setAutoConnect(false);
		return true;
	}

	/**
	 * 获取设备类型
	 */
	public boolean isBM05B() {
		if (null == service) {
			return false;
		}
		// Type 7 is the value getDeviceModel reports as "BM05BF".
		boolean isBM05BType = service.deviceType == 7;
		new StringBuilder().append("isBM05BType: ").append(isBM05BType);
		return isBM05BType;
	}

	/**
	 * 是否再重连中
	 */
	public boolean isReconnecting() {
		if (null == service) {
			return false;
		}
		return service.getConnectionState() == BluetoothProfile.STATE_CONNECTED && reconnecting;

	}

	/**
	 * 主服务是否连接好
	 */
	public boolean isServiceReady() {
		if (service != null) {
			return service.isRecorderReady();
		} else {
			return false;
		}
	}

	/**
	 * 是否有数据传回
	 */
	public boolean isDataReady() {
		return EegHandler.getInstance().isWearing();
	}

	/**
	 * 获取实时数据
	 */
	public float[] getEegData(int dataType) {
		return EegHandler.getInstance().pickEeg(dataType);
	}

	/**
	 * 蓝牙连接
	 */
	public boolean connect(Activity activity, String deviceName, String address, ConnectListener connectListener) {
		return connectDevice(activity, deviceName, address, connectListener, true);
	}

	/**
	 * 扫描蓝牙设备
	 */
	public void startScan(int scanMode, ScanListener listener) {
		// The listener is stored before the busy check, so a call made while scanning gets EVENT_5
		// at once and also becomes the listener of the running scan.
		scanListener = listener;
		if (scanning) {
			listener.onScanFinish(ScanResultEvent.EVENT_5);
			return;
		}
		scanning = true;
		// The scan state machine is a singleton, so each call replaces the listener of any earlier
		// call.
		BleScanFSM.getInstance().setStateListener(new ScanStateListener() {
			@Override
			public void onCancel() {
				if (dataHelper != null) {
					dataHelper.setResultCallback(null);
					dataHelper.stopScan();
				}
				scanning = false;
			}

			@Override
			public void onStart() {
				if (dataHelper != null) {
					// Mode 0 selects the normal scan; any other value selects the alternate scan.
					if (scanMode == 0) {
						dataHelper.startScan();
					} else {
						dataHelper.startAlternateScan();
					}
					dataHelper.setResultCallback(new BleScanner.ResultCallback() {
						@Override
						public void onScanStart() {

						}

						@SuppressLint("MissingPermission")
						@Override
						public void onScanResult(ScanResult result) {
							if (result == null) {
								return;
							}
							BluetoothDevice device = result.getDevice();
							if (device == null) {
								return;
							}
							// Devices without a name are dropped, so only named devices reach the
							// listener.
							if (TextUtils.isEmpty(device.getName())) {
								return;
							}

							if (scanListener != null) {
								scanListener.onScanResult(device);
							}
						}

						@Override
						public void onScanStop() {

						}
					});
				}
			}

			@Override
			public void onFinish(ScanResultEvent event) {
				// Finishing and cancelling both detach the callback, stop the scanner and clear
				// scanning; only finishing notifies the listener.
				if (dataHelper != null) {
					dataHelper.setResultCallback(null);
					dataHelper.stopScan();
				}
				if (scanListener != null) {
					scanListener.onScanFinish(event);
				}
				scanning = false;
			}
		});

		// Kept in scanThread so stopScan can stop this run.
		scanThread = new StateMachineRunner(context, BleScanFSM.getInstance());
		new Thread(scanThread).start();
	}

	/**
	 * 重连时间
	 */
	public void sendReconnectTime(boolean isSet) {
		// Expects a bound service, since deviceType is read directly; type 7 sends action 33 with
		// either the current date (isSet true) or parameter 0 and an empty extra value, while
		// other types send only the mode byte 33.
		if (service.deviceType == 7) {
			if (isSet) {
				String date = PackageCodec.formatDate(new Date());
				sendBm05bCommand(
						(byte) 33,
						(byte) 0x01,
						(byte) 0x01,
						(byte) 0x01,
						date
				);
				MyLog.d("Debug", "设备重连时间 " + date);
			} else {
				sendBm05bCommand(
						(byte) 33,
						(byte) 0x01,
						(byte) 0x01,
						(byte) 0x00, ""
				);
			}
		} else {
			sendModeCommand((byte) 33);
		}
	}

	/**
	 * 发送开启信号
	 */
	public void sendStartSignal() {
		if (service != null) {
			service.sendCommand("AA01C1BB");
		}
	}

	/**
	 * Passes the settings to the service as a device-info query.
	 */
	public void setDataCallback(DeviceSettings deviceSettings) {
		if (service != null) {
			service.queryDeviceInfo(deviceSettings);
		}
	}

	/**
	 * 发送关闭信号
	 */
	private void sendStopSignal() {
		if (service != null) {
			service.sendCommand("EF01010002BB");
		}
	}

	/**
	 * 重传压缩包
	 */
	public void resendPacket(int packetIndex) {
		if (service != null) {
			byte[] dataBuffer = ArrayUtil.intToBytes(packetIndex);
			// The command is framed by AA01F200 and BB, with the hex of the packet index's bytes in
			// between.
			service.sendCommand("AA01F200" + ArrayUtil.bytesToHex(dataBuffer) + "BB");
		}
	}

	public void startOfflineDataTransfer() {
		if (service != null) {
			service.sendCommand("AA01F100BB");
		}
	}

	/**
	 * 调整模式
	 */
	public void setMode(int deviceMode) {
		// Passes the value to the service's connection priority; the deviceMode field is not
		// changed.
		if (service != null) {
			service.setConnectionPriority(deviceMode);
		}
	}

	/**
	 * 设置监听器
	 */
	public void setRecordListener(RecordEventListener eventListener) {
		this.statusListener = eventListener;
	}

	/**
	 * 设置滤波参数
	 */
	public void setFilter(double low, double high, int notchFreq) {
		EegHandler.getInstance().setBandFilter(low, high, notchFreq);
	}

	/**
	 * 设置数据监听器
	 */
	public void setSignalListener(FloatArrayTransform listener) {
		EegHandler.getInstance().setEegListener(listener);
	}

	/**
	 * 设置数据监听器
	 */
	public void setDataListener(DataListener listener) {
		EegHandler.getInstance().setDataListener(listener);
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	/**
	 * Takes effect only once per connection: later calls return early until clearConnecting runs,
	 * and nothing changes if the service is not yet connected.
	 */
	private void markConnected() {
		if (connecting) return;
		if (service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			connecting = true;
		}
	}

	/**
	 * 发送设备模式
	 */
	private void sendModeCommand(byte value) {
		// The frame is "AA01D1", the hex of the single byte, then "BB".
		String s = ArrayUtil.byteToHex(value);
		if (service != null) {
			service.sendCommand("AA01D1" + s + "BB");
		}
	}

	/**
	 * 发送蓝牙控制信号
	 */
	public void sendBm05bCommand(byte actionType, byte subAction, byte fileType, byte parameter, String extraParam) {
		// Does nothing unless the bound device is type 7.
		if (!isBM05B()) {
			return;
		}

		String actionTypeHex = ArrayUtil.byteToHex(actionType);
		String subActionHex = ArrayUtil.byteToHex(subAction);
		String fileTypeHex = ArrayUtil.byteToHex(fileType);
		String parameterHex = ArrayUtil.byteToHex(parameter);

		// The extra value is parsed as a date first; if that yields bytes their hex is used,
		// otherwise the raw string is used, and an empty result becomes "00000000".
		byte[] extraParamBytes = ArrayUtil.toByteArray(PackageCodec.parseDate(extraParam));

		String extraParamHex = extraParam;
		if (extraParamBytes != null) {
			extraParamHex = ArrayUtil.bytesToHex(extraParamBytes);
		}
		if (TextUtils.isEmpty(extraParamHex)) {
			extraParamHex = "00000000";
		}

		if (service != null) {
			// 构造最终的命令字符串
			final String command = "AA01D1" + actionTypeHex + subActionHex + fileTypeHex + parameterHex + extraParamHex + "BB";
			MyLog.d("05BCommand", command);
			service.sendCommand(command);
			new StringBuilder().append("开始BM05BF拉取数据: ").append(command);
		}

	}

	/**
	 * 保存记录
	 */
	public void saveRecord(String edfPath, String name, String birthday, int sex, StorageListener listener) {
		if (service != null) {
			service.startRecording(edfPath, name, birthday, sex, listener);
		}
	}

	/**
	 * 主动查询数据
	 */
	public void sendBm05bQuery() {
		// Sends the fixed query only to a type 7 device.
		if (isBM05B()) {
			MyLog.d("05BCommand", "AA01D12101010000000000BB");
			service.sendCommand("AA01D12101010000000000BB");
		}
	}

	/**
	 * Runs only while connecting is set, so repeated calls stop the data handler once.
	 */
	private void clearConnecting() {
		if (!connecting) {
			return;
		}
		connecting = false;
		EegHandler.getInstance().stopDataHandler();
	}

	/**
	 * 断开蓝牙连接
	 */
	public void disconnectDevice() {
		// Stops recording and the connect thread but leaves the GATT link open; release
		// disconnects it.
		if (service != null) {
			service.stopRecording();
		}
		sendBm05bQuery();
		if (connectInProgress) {
			connectInProgress = false;
			if (connectThread != null) {
				connectThread.stop();
			}
		}
	}

	/**
	 * 停止蓝牙扫描
	 */
	public void stopScan() {
		if (!scanning) {
			return;
		}
		// scanListener is cleared before the state machine is stopped, so a finish event from the
		// stopped scan reaches no caller.
		scanning = false;
		scanListener = null;
		if (scanThread != null) {
			scanThread.stop();
			scanThread = null;
		}
		if (dataHelper != null) {
			dataHelper.setResultCallback(null);
			dataHelper.stopScan();
		}
	}

	/**
	 * 主动设置设备参数
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		if (service != null) {
			service.setDeviceInfo(deviceInfo);
		}
	}

	/**
	 * 界面标签的状态
	 */
	public void recordEvent(Date beginDate, Date endDate, RecordEventCode eventCode) {

		// The listener is told before the segment is written; when the service is bound both dates
		// must be non-null.
		if (statusListener != null) {
			statusListener.onRecordEvent(eventCode);
		}
		if (service != null) {
			service.recordSegment(beginDate.getTime(), endDate.getTime(), eventCode.getMessage());
		}
	}

	/**
	 * marker
	 */
	public void recordMessage(Date beginDate, Date endDate, String message) {
		if (service != null) {
			service.recordSegment(beginDate.getTime(), endDate.getTime(), message);
		}
	}

	/**
	 * 开始记录数据
	 */
	public void startRecording() {
		// Only resets the service's connection state; recording itself starts through saveRecord.
		if (service != null) {
			service.resetConnectionState();
		}
	}

	/**
	 * 停止记录数据
	 */
	public void stopRecording() {
		EegHandler.getInstance().clearQueue();
	}

	/**
	 * 释放功能
	 */
	public void release() {
		if (connectInProgress) {
			connectInProgress = false;
			if (connectThread != null) {
				connectThread.stop();
			}
		}
		if (service != null) {
			// A NullPointerException from disconnectGatt is caught so release still reaches
			// clearConnecting.
			try {
				service.disconnectGatt();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		clearConnecting();
	}

	/**
	 * 开启蓝牙连接
	 */
	public boolean connectDevice(Activity activity, String serverName, String device, ConnectListener listener, boolean reconnect) {
		// While a connect runs, the call is refused and the current listener is kept.
		if (connectInProgress) {
			return false;
		}
		// Unless a connect is in progress, any previous listener gets INTERRUPT, even when this
		// call then returns false.
		if (this.connectListener != null) {
			this.connectListener.onConnectResult(ConnectResultType.INTERRUPT);
		}
		this.connectListener = listener;
		// An empty name returns false after the listener swap, and no state machine is started.
		if (TextUtils.isEmpty(serverName)) {
			return false;
		}
		if (TextUtils.isEmpty(device)) {
			autoConnect = true;
		} else {
			autoConnect = false;
		}
		deviceName = serverName;
		reconnecting = false;

		// The callbacks read the fields at call time, so later changes to service, dataHelper or
		// autoConnect are seen.
		BleConnectFSM.getInstance().setStateListener(new ConnectStateListener() {
			@Override
			public void onBindService() {

				// Binds only while no service is held; serviceConnection fills it later, and
				// isServiceBound reports when that has happened.
				if (context != null && service == null) {
					Intent intent = new Intent(context, BleEEGService.class);
					context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			}

			@Override
			public void onStopScan() {
				if (autoConnect && dataHelper != null) {
					dataHelper.stopScan();
				}
			}

			@Override
			public void onIdle() {

			}

			@Override
			public void onSendStart() {
				if (service != null) {
					// queryReceived is cleared before each start, stop and reconnect-time command.
					service.queryReceived = false;
				}
				sendStartSignal();
			}

			@Override
			public String getPowerType() {
				// Example: with connectedFlag false and the name "Flex 2" the result is "ZY";
				// every other case gives "HGY".
				String powerType;
				if (connectedFlag) {
					powerType = "HGY";
				} else {
					if (deviceName.contains("AirDream")) {
						powerType = "HGY";
					} else if (deviceName.contains("Flex")) {
						powerType = "ZY";
					} else {
						powerType = "HGY";
					}
				}
				return powerType;
			}

			@Override
			public void onConnectSuccess() {
				// The listener is nulled after it is told SUCCESS, so a later connectDevice does
				// not send it INTERRUPT.
				connectInProgress = false;
				reconnecting = true;
				if (connectListener != null) {
					connectListener.onConnectResult(ConnectResultType.SUCCESS);
				}
				markConnected();
				connectListener = null;
			}

			@Override
			public void onSendStop() {
				if (service != null) {
					service.queryReceived = false;
				}
				sendStopSignal();
			}

			@Override
			public void onSyncReconnectTime() {
				if (null != service) {
					service.pulling = false;
					service.queryReceived = false;
					// The reconnect argument of connectDevice decides whether the reconnect time
					// is set; connect always passes true.
					sendReconnectTime(reconnect);
				}
			}

			@Override
			public void onDisconnect() {
				if (service != null) {
					service.disconnectGatt();
				}
			}

			@Override
			public boolean isConnected() {
				if (service != null) {
					return service.isServicesDiscovered();
				} else {
					return false;
				}
			}

			@Override
			public String getDeviceModel() {
				// Falls back to "BM01" with no service, for type 2, and for any type outside 3 to
				// 7.
				String deviceType = "BM01";
				if (service != null && service.deviceType != 2) {
					if (service.deviceType == 3) {
						deviceType = "BM03";
					} else if (service.deviceType == 4) {
						deviceType = "BM05";
					} else if (service.deviceType == 5) {
						deviceType = "BM07";
					} else if (service.deviceType == 6) {
						deviceType = "BM09";
					} else if (service.deviceType == 7) {
						deviceType = "BM05BF";
					}
				}
				return deviceType;
			}

			@Override
			public boolean isPulling() {
				if (service != null) {
					return service.pulling;
				} else {
					return false;
				}
			}

			@Override
			public void onScanDevice() {
				if (autoConnect && dataHelper != null) {
					dataHelper.scanForName(serverName);
				}
			}

			@SuppressLint("MissingPermission")
			@Override
			public void onConnectDevice() {
				// With autoConnect the address and name come from the device found by scanning,
				// otherwise from the arguments.
				DeviceManager.getInstance().startRecording();
				if (service != null && dataHelper != null) {
					service.connect(
							dataHelper.getScanData(),
							(autoConnect ? dataHelper.getFoundDevice().getAddress() : device),
							(autoConnect ? dataHelper.getFoundDevice().getName() : serverName)
					);
				}
			}

			@Override
			public void onConnectFailure() {
				// After FAILURE is reported, a scan with an empty listener runs for three seconds
				// on this callback's thread, blocking it, and is then stopped.
				connectInProgress = false;
				reconnecting = false;
				if (connectListener != null) {
					connectListener.onConnectResult(ConnectResultType.FAILURE);
				}
				connectListener = null;
				//再重新启动扫描
				if (!scanning) {
					startScan(0, new ScanListener() {
						@Override
						public void onScanResult(BluetoothDevice bluetoothDevice) {
						}

						@Override
						public void onScanFinish(ScanResultEvent states) {

						}
					});
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					stopScan();
				}
			}

			@Override
			public boolean isDeviceFound() {
				// Without autoConnect an address was given, so the device counts as found.
				if (autoConnect) {
					if (dataHelper != null && dataHelper.getFoundDevice() != null) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}

			@Override
			public boolean isServiceBound() {
				return serviceBound;
			}

			@Override
			public boolean isQueryReceived() {
				if (service != null) {
					return service.queryReceived;
				} else {
					return false;
				}
			}
		});

		connectThread = new StateMachineRunner(this.context, BleConnectFSM.getInstance());
		new Thread(connectThread).start();

		// Set only after the thread has started; a state machine callback that clears it first is
		// overwritten.
		connectInProgress = true;
		return true;
	}

	/**
	 * 获取蓝牙电池电量
	 */
	public int getBatteryLevel() {

		return EegHandler.getInstance().getBatteryLevel();
	}

	/**
	 * 体位
	 */
	public int getBodyPosition() {
		return EegHandler.getInstance().getBodyPosition();
	}

	/**
	 * 获取设备的信息
	 */
	public DeviceInfo getDeviceInfo() {
		if (service != null) {
			return service.getDeviceInfo();
		}
		return null;
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// initRecorder runs before serviceBound is set, so isServiceBound is true only after
			// the recorder is initialised.
			service = ((BleEEGService.LocalBinder) binder).getService();
			service.initRecorder();
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared; the service reference is kept.
			serviceBound = false;
		}
	};
}
