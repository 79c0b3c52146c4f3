/*
 * Scans for nearby Bluetooth devices whose names match the wanted aroma, pillow, mattress or audio
 * kinds, lists them, connects them one at a time or in a chain, registers each connected device
 * with the server and, in scheme mode, saves the scheme. onCreateView runs initView and initData,
 * and onActivityCreated then wires the clicks and starts the first scan. Each connect attempt
 * polls on a TaskExecutor2 worker and reports back through notifyConnectResult. That method hops
 * to the UI thread and runs updateConnectResult, which updates the row and the scheme, binds the
 * device to the server and hands the result to connectResultCallback. The shared state is
 * connectingView, the per-type presence and enabled flags, and the adapter's device list.
 */
package com.valnotix.sleep.flex2.scheme.add;

import com.valnotix.aromatherapylib.AromaServiceManager;
import valnotix.bedlib.BedServiceManager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.bean.BleBean;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ScanListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.BleDeviceUtil;
import unnamed.BlePillowController;
import unnamed.DeviceApi;
import unnamed.DeviceController;
import unnamed.ScanDeviceAdapter;
import unnamed.SchemeRepository;
import unnamed.TaskExecutor2;

public class IOTDeviceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Circle around the searcher image, built once by createSearchPath; while it is null,
     * startFindAnimation does nothing.
     */
    public Path searchPath;
    /**
     * Set only by the four-argument constructor; initView uses it to show the top connect-all and
     * back-to-home buttons and to hide the top layout.
     */
    public boolean showBackButton;
    /**
     * False only for the scheme constructor. When true, initView hides the save controls,
     * updateConnectResult skips the scheme list, and every server-bind callback leaves the screen
     * through onBackPressed.
     */
    public boolean viewOnly;
    public LinearLayout connectTopLayout;
    public ScanDeviceAdapter deviceAdapter;
    public ImageView backImage;
    public Button saveButton;
    public Button researchButton;
    public Button connectAllButton;
    public Button saveSchemeButton;
    public TextView stopScanText;
    public ListView scanResultList;
    public CheckBox defaultSetCheck;
    public CheckBox defaultSetSecondCheck;
    public LinearLayout findDeviceLayout;
    public LinearLayout noDeviceLayout;
    public RelativeLayout scanResultLayout;
    public ImageView findDeviceImage;
    public ImageView deviceSearcherImage;
    /**
     * The three presence flags decide which scan results are listed and which types connectAll
     * turns on; in scheme mode initData sets them from the scheme's saved devices.
     */
    public boolean aromaPresent = false;
    public boolean pillowPresent = false;
    public boolean mattressPresent = false;
    /**
     * Row view last marked as connecting; isConnecting asks the adapter about it, and
     * updateConnectResult clears its mark after every result.
     */
    public View connectingView;
    public View rootView;
    /**
     * Set by connectAll to chain connections and set back to null by clearConnectCallback; while
     * null, results are not passed on.
     */
    public ConnectResultCallback connectResultCallback;
    /**
     * The three enabled flags are copied from the presence flags by connectAll; a type's flag goes
     * off once a device of that type connects, so the chain skips later rows of that type.
     */
    public boolean mattressEnabled;
    public boolean pillowEnabled;
    public boolean aromaEnabled;
    /**
     * Null for the view-only constructors; the scheme-mode paths in initData, updateConnectResult
     * and saveScheme read it.
     */
    public NewSchemeBean scheme;
    public Button connectAllTopButton;
    public Button backToHomeButton;
    /**
     * True until the first showScanList call that finds the list hidden; that call only
     * reschedules itself and sets this to false.
     */
    public boolean retryPending = true;
    private ObjectAnimator findDeviceAnimator;

    /**
     * Android needs a public no-argument constructor to recreate a fragment; this one leaves every
     * field at its default.
     */
    public IOTDeviceFragment() {
    }

    public IOTDeviceFragment(NewSchemeBean schemeBean) {
        this.scheme = schemeBean;
        new StringBuilder().append("IOTDeviceFragment: ").append(schemeBean.toString());
        this.viewOnly = false;
    }

    public static IOTDeviceFragment newInstance(NewSchemeBean scheme) {
        return new IOTDeviceFragment(scheme);
    }

    public static IOTDeviceFragment newInstanceWithFlags(boolean aromaPresent, boolean mattressPresent, boolean pillowPresent) {
        return new IOTDeviceFragment(aromaPresent, mattressPresent, pillowPresent);
    }

    public static IOTDeviceFragment newInstanceWithBackButton(boolean aromaPresent, boolean mattressPresent, boolean pillowPresent, boolean showBackButton) {
        return new IOTDeviceFragment(aromaPresent, mattressPresent, pillowPresent, showBackButton);
    }

    /**
     * View-only mode: no scheme is kept, and the caller chooses the device types to look for.
     */
    public IOTDeviceFragment(boolean aromaPresent, boolean mattressPresent, boolean pillowPresent) {
        this.aromaPresent = aromaPresent;
        this.mattressPresent = mattressPresent;
        this.pillowPresent = pillowPresent;
        this.viewOnly = true;
    }

    public IOTDeviceFragment(boolean aromaPresent, boolean mattressPresent, boolean pillowPresent, boolean showBackButton) {
        this.aromaPresent = aromaPresent;
        this.mattressPresent = mattressPresent;
        this.pillowPresent = pillowPresent;
        this.showBackButton = showBackButton;
        this.viewOnly = true;
    }

    /**
     * Refuses with a toast while the previous row is still marked as connecting; otherwise it
     * records the row and marks it on the UI thread. Both a row click and the connect-all chain go
     * through here.
     */
    public void selectConnectingItem(View view) {
        if (isConnecting()) {
            ToastUtil.showLongToast(getString(R.string.str_device_connecting));
            return;
        }
        this.connectingView = view;
        getActivity().runOnUiThread(() -> showItemConnecting(view));
    }

    private void showItemConnecting(View view) {
        this.deviceAdapter.setConnecting(view, true);
    }

    /**
     * View.post queues the switch on the UI thread, so scan callbacks and click handlers can both
     * call it.
     */
    public final void showNoDeviceDelayed() {
        this.noDeviceLayout.post(() -> showNoDeviceView());
    }

    private void showNoDeviceView() {
        this.scanResultLayout.setVisibility(View.GONE);
        this.findDeviceLayout.setVisibility(View.GONE);
        this.noDeviceLayout.setVisibility(View.VISIBLE);
        this.findDeviceImage.clearAnimation();
    }

    public final void showFindDeviceView() {
        this.scanResultLayout.setVisibility(View.GONE);
        this.findDeviceLayout.setVisibility(View.VISIBLE);
        this.noDeviceLayout.setVisibility(View.GONE);
    }

    /**
     * Moves findDeviceImage around searchPath by driving View.X and View.Y together, one 2000 ms
     * lap at a steady speed, with a repeat count of -1 for endless laps. Any earlier animator is
     * cancelled first, so repeated scans never run two at once.
     */
    public final void startFindAnimation() {
        if (this.searchPath != null) {
            if (this.findDeviceAnimator != null) {
                this.findDeviceAnimator.cancel();
            }
            ObjectAnimator findDeviceHAnimi =
                    ObjectAnimator.ofFloat(this.findDeviceImage, View.X,
                            View.Y, this.searchPath);
            findDeviceHAnimi.setDuration(2000L);
            findDeviceHAnimi.setInterpolator(new LinearInterpolator());
            findDeviceHAnimi.setRepeatCount(-1);
            findDeviceHAnimi.start();
            this.findDeviceAnimator = findDeviceHAnimi;
        }
    }

    /**
     * Scanning is ended through DeviceController.stopScan. This runs before connecting, on "stop
     * scan" and in onDestroy.
     */
    public final void stopScanning() {
        DeviceController.getInstance().stopScan();
    }

    /**
     * A second tap on the same view within 2000 ms is ignored. Scanning is stopped before the
     * connection starts, and the device is taken from the adapter at the clicked position.
     */
    private void onDeviceItemClick(View view, int position) {
        if (AntiShakeUtils.isInvalidClick(view, 2000L)) {
            return;
        }
        stopScanning();
        selectConnectingItem(view);
        connectDevice(this.deviceAdapter.getDevices().get(position));
    }

    private void initSearchAnimation() {
        createSearchPath();
    }

    /**
     * Builds a clockwise circle of radius 200 px centred on the searcher image's laid-out X and Y.
     * startScan has already asked for the animation before the path existed, so this is where the
     * first animation actually starts, and only if the search layout is showing.
     */
    public final void createSearchPath() {
        if (this.searchPath == null) {
            this.searchPath = new Path();
            this.searchPath.addCircle(this.deviceSearcherImage.getX(), this.deviceSearcherImage.getY(), 200.0F, Path.Direction.CW);
            if (this.findDeviceLayout.getVisibility() == View.VISIBLE) {
                startFindAnimation();
            }
        }
    }

    /**
     * Runs on the UI thread with i from indexOfMac. When i is negative, the row, scheme, toast and
     * server bind are all skipped, but the connecting mark is still cleared and the callback still
     * fires.
     */
    private void updateConnectResult(int i, BleBean bleBean) {
        if (i >= 0) {
            // The row's connected state comes from the result, so a failed attempt shows as not
            // connected.
            this.deviceAdapter.getDevices().get(i).setConnected(bleBean.isConnected());
            BaseAdapter baseAdapter = deviceAdapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            if (bleBean.isConnected()) {
                if (!this.viewOnly) {
                    HelpDeviceBean helpDeviceBean = new HelpDeviceBean(bleBean.getDeviceType().getCode());
                    helpDeviceBean.setDeviceNumber(bleBean.getMac());
                    // The id is the type code plus one as text; for example, a code of 2 gives the
                    // id "3".
                    helpDeviceBean.setId((bleBean.getDeviceType().getCode() + 1) + "");
                    this.scheme.getDeviceList().add(helpDeviceBean);
                }
                if (bleBean.getDeviceType() == DeviceType.DEVICE_AROMA) {
                    ToastUtil.showLongToast("香薰设备连接成功");
                } else if (bleBean.getDeviceType() == DeviceType.DEVICE_PILLOW) {
                    ToastUtil.showLongToast("枕头设备连接成功");
                } else if (bleBean.getDeviceType() == DeviceType.DEVICE_MATTRESS) {
                    ToastUtil.showLongToast("震动床设备连接成功");
                } else if (bleBean.getDeviceType() == DeviceType.DEVICE_A2DP) {
                    ToastUtil.showLongToast("设备连接成功");
                }
                // Runs in both modes; in view-only mode its callbacks close the screen.
                bindDeviceToServer(bleBean);
            }
        }
        // Cleared whatever the outcome, so isConnecting turns false and the next row can be
        // selected.
        ScanDeviceAdapter adapter = deviceAdapter;
        if (adapter != null)
            adapter.setConnecting(connectingView, false);

        // connectNextDevice receives i as its position, so the chain carries on from the row that
        // just reported.
        ConnectResultCallback connectResultCallback = this.connectResultCallback;
        if (connectResultCallback != null) {
            connectResultCallback.onConnectResult(i, bleBean.getDeviceType(), bleBean.isConnected());
        }
    }

    /**
     * Called from any thread, often a polling worker. The position is looked up and the result
     * applied on the UI thread. Nothing happens once the fragment has left its activity.
     */
    public void notifyConnectResult(BleBean bleBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // indexOfMac is evaluated inside the runnable, so the lookup reads the adapter list on the
        // UI thread.
        activity.runOnUiThread(() -> updateConnectResult(BleDeviceUtil.indexOfMac(deviceAdapter.getDevices(), bleBean.getMac()), bleBean));
    }

    /**
     * Used for audio devices; the BleBean keeps the BluetoothDevice, which connectA2dpDevice needs
     * to bond.
     */
    public void addBleDevice(BleBean bleBean) {
        ScanDeviceAdapter adapter = this.deviceAdapter;
        if (adapter != null) {
            adapter.addDevice(bleBean);
        }
    }

    /**
     * Does nothing until the adapter exists. Already-connected devices are also added to the
     * scheme's device list, when there is one and it does not hold them yet, so a save includes
     * them once.
     */
    public void addDeviceItem(String deviceName, String deviceMAC, DeviceType deviceType, boolean isConnected) {
        if (this.deviceAdapter != null) {
            if (isConnected) {
                HelpDeviceBean helpDeviceBean = new HelpDeviceBean(deviceType.getCode());
                helpDeviceBean.setDeviceNumber(deviceMAC);
                helpDeviceBean.setId((deviceType.getCode() + 1) + "");
                if (scheme != null && scheme.getDeviceList() != null && BleDeviceUtil.indexOfMac(scheme.getDeviceList(), deviceMAC) < 0) {
                    scheme.getDeviceList().add(helpDeviceBean);
                }
            }
            this.deviceAdapter.addDevice(new BleBean(deviceName, deviceMAC, deviceType, isConnected));
        }
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * For each type that is both wanted and currently connected according to its manager, lists
     * the name and MAC saved in MMKV as a connected row and shows the list. startScan calls this
     * right after clearing the list, so a rescan keeps these rows.
     */
    public final void addConnectedDevices() {
        new StringBuilder().append("addConnectedDevice: ").append(this.aromaPresent);

        if (BedServiceManager.getInstance().isConnected() && this.mattressPresent) {
            addDeviceItem(MMKVUtil.getBedDeviceName(), MMKVUtil.getBedDeviceMac(), DeviceType.DEVICE_MATTRESS, true);
            showScanList();
        }
        if (AromaServiceManager.getInstance().isConnected() && this.aromaPresent) {
            addDeviceItem(MMKVUtil.getAromatherapyDeviceName(), MMKVUtil.getAromatherapyDeviceMac(), DeviceType.DEVICE_AROMA, true);
            showScanList();
        }
        if (BlePillowController.getInstance().isActive() && this.pillowPresent) {
            addDeviceItem(MMKVUtil.getPillowDeviceName(), MMKVUtil.getPillowDeviceMac(), DeviceType.DEVICE_PILLOW, true);
            showScanList();
        }
    }

    /**
     * Registers the device with the server, using its name as the device number, empty signal and
     * battery fields and status "Y". Each of the three callbacks returns through onBackPressed in
     * view-only mode when the fragment is still attached, so a single-device screen closes whether
     * or not the bind worked.
     */
    public final void bindDeviceToServer(BleBean bleBean) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceName(bleBean.getName());
        deviceBean.setMac(bleBean.getMac());
        deviceBean.setDeviceNumber(bleBean.getName());
        deviceBean.setDeviceType(bleBean.getDeviceType().getCode());
        deviceBean.setSemaphore("");
        deviceBean.setElectricQuantity("");
        deviceBean.setStatus("Y");
        new StringBuilder().append("bindDevice: ").append(deviceBean);
        DeviceApi.bindDevice(deviceBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String str) {
                ToastUtil.showShortToast(str);
                if (IOTDeviceFragment.this.viewOnly && IOTDeviceFragment.this.getActivity() != null) {
                    IOTDeviceFragment.this.getActivity().onBackPressed();
                }
                new StringBuilder().append("onError: ").append(str);
            }

            @Override
            public void onSuccess(String str) {
                // The TypeToken keeps the generic ReturnData<DeviceBean> type for Gson.
                Type type = new TypeToken<ReturnData<DeviceBean>>() {
                }.getType();
                DeviceBean deviceBean = ((ReturnData<DeviceBean>) new Gson().fromJson(str, type)).getData();
                new StringBuilder().append("onSuccess: ").append(deviceBean.toString());
                // The returned MAC and name are saved per type so that addConnectedDevices can
                // list them on a later scan; other types, such as audio devices, are not saved.
                if (deviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    MMKVUtil.saveAromatherapyDeviceMac(deviceBean.getMac() + "");
                    MMKVUtil.saveAromatherapyDeviceName(deviceBean.getDeviceName() + "");
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    MMKVUtil.saveBedDeviceMac(deviceBean.getMac() + "");
                    MMKVUtil.saveBedDeviceName(deviceBean.getDeviceName() + "");
                } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    MMKVUtil.savePillowDeviceMac(deviceBean.getMac() + "");
                    MMKVUtil.savePillowDeviceName(deviceBean.getDeviceName() + "");
                }
                if (IOTDeviceFragment.this.viewOnly && IOTDeviceFragment.this.getActivity() != null) {
                    IOTDeviceFragment.this.getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
                ToastUtil.showShortToast("网络请求出错");
                if (IOTDeviceFragment.this.viewOnly && IOTDeviceFragment.this.getActivity() != null) {
                    IOTDeviceFragment.this.getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setClickListeners();
        startScan();
    }

    /**
     * Order matters: it starts the animation, empties the list, lists the devices that are already
     * connected, and only then scans. The scan callbacks add rows and switch to the list as
     * matches arrive.
     */
    public final void startScan() {
        startFindAnimation();
        clearDeviceList();
        addConnectedDevices();
        DeviceController.getInstance().scan(1, new ScanListener() {
            @Override
            public void onScanFinish(ScanResultEvent event) {
                // EVENT_4 is the only event that checks for an empty list and shows the no-device
                // view; every other event shows its message as a toast.
                if (event == ScanResultEvent.EVENT_4) {
                    if (IOTDeviceFragment.this.deviceAdapter.getDevices().size() == 0) {
                        IOTDeviceFragment.this.showNoDeviceDelayed();
                    }
                } else {
                    ToastUtil.showShortToast(event.getMessage());
                }
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onScanResult(BluetoothDevice bluetoothDevice) {
                // Nameless results are dropped, since matching works on the name.
                if (TextUtils.isEmpty

                        (bluetoothDevice.getName())) {
                    return;
                }
                // Only devices of the types wanted by this scheme are listed
                DeviceType deviceType;
                // The first match wins, and both "Flex-Music" and "hotup" need pillowPresent. For
                // example, with the pillow wanted, a name containing both "Flex-Music" and "scent"
                // becomes an audio device.
                if (bluetoothDevice.getName().contains("Flex-Music") && IOTDeviceFragment.this.pillowPresent) {
                    deviceType = DeviceType.DEVICE_A2DP;
                } else if (bluetoothDevice.getName().contains("hotup") && IOTDeviceFragment.this.pillowPresent) {
                    deviceType = DeviceType.DEVICE_PILLOW;
                } else if (bluetoothDevice.getName().contains("JZTZMC") && IOTDeviceFragment.this.mattressPresent) {
                    deviceType = DeviceType.DEVICE_MATTRESS;
                } else if (!bluetoothDevice.getName().contains("scent") || !IOTDeviceFragment.this.aromaPresent) {
                    return;
                } else {
                    deviceType = DeviceType.DEVICE_AROMA;
                }
                IOTDeviceFragment.this.showScanList();
                new StringBuilder().append("scan to device ：").append(bluetoothDevice.getName()).append("  address: ").append(bluetoothDevice.getAddress());
                // Audio devices keep their BluetoothDevice for bonding; the other types are listed
                // by name and MAC and are connected through their own managers.
                if (deviceType == DeviceType.DEVICE_A2DP) {
                    IOTDeviceFragment.this.addBleDevice(new BleBean(bluetoothDevice, bluetoothDevice.getName(), bluetoothDevice.getAddress(), deviceType));
                } else {
                    IOTDeviceFragment.this.addDeviceItem(bluetoothDevice.getName(), bluetoothDevice.getAddress(), deviceType, false);
                }

            }
        });

    }

    /**
     * Switches from the search view to the result list, setting the adapter on the first show. For
     * example, a match found at time 0 shows the list at about 1 s; after that, every call
     * switches at once, because retryPending never returns to true.
     */
    public final void showScanList() {
        if (this.scanResultLayout.getVisibility() != View.VISIBLE) {
            // The first time, wait a second before switching to the result list
            if (retryPending) {
                scanResultLayout.postDelayed(() -> showScanList(), 1000);
                retryPending = false;
            } else {
                this.scanResultLayout.setVisibility(View.VISIBLE);
                this.noDeviceLayout.setVisibility(View.GONE);
                this.findDeviceLayout.setVisibility(View.GONE);
                this.findDeviceImage.clearAnimation();
                if (this.scanResultList.getAdapter() == null) {
                    this.scanResultList.setAdapter(this.deviceAdapter);
                }
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Both connect-all buttons and both save buttons share one handler each.
        switch (view.getId()) {
            case R.id.bt_connect_all:
            case R.id.bt_connect_all_2:
                connectAll();
                return;
            case R.id.bt_back_to_home:
                goBackToHome();
                return;
            case R.id.bt_research:
                // The rescan starts first, then the search view is shown again.
                startScan();
                showFindDeviceView();
                return;
            case R.id.bt_save:
            case R.id.bt_save_scheme:
                saveScheme();
                return;
            case R.id.iv_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                return;
            case R.id.tv_stop_scan:
                // Switches to the no-device view even when devices are already listed.
                stopScanning();
                showNoDeviceDelayed();
                return;
            default:
                return;
        }
    }

    /**
     * removeBond is not public API, so it is looked up and invoked by reflection; any exception
     * gives false. It is called when bonding times out.
     */
    public boolean unpairDevice(BluetoothDevice bluetoothDevice) {
        try {
            return (Boolean) BluetoothDevice.class.
                    getMethod("removeBond").invoke(bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void goBackToHome() {
        // The activity is started first, then the account session is cleared.
        startActivity(new Intent(getActivity(), MySleepActivity.class));
        AccountManager.getInstance().clearSession();
    }

    public void clearDeviceList() {
        ScanDeviceAdapter adapter = this.deviceAdapter;
        if (adapter != null)
            adapter.clearDevices();
    }

    @SuppressLint("MissingPermission")
    public final void connectA2dpDevice(BleBean bleBean) {
        try {
            BluetoothDevice bluetoothDevice = bleBean.getBluetoothDevice();
            if (bluetoothDevice != null) {
                bluetoothDevice.createBond();
            }
            TaskExecutor2.getInstance().execute(() -> waitForBondThenConnect(bluetoothDevice, bleBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Polls the bond state once a second; on timeout the bond is removed again
    private void waitForBondThenConnect(BluetoothDevice bluetoothDevice, BleBean bleBean) {
        // i counts the one-second sleeps. The loop gives up when i reaches 16, after about 16 s,
        // and checks the bond once more. Every exit path calls notifyConnectResult, reporting
        // connected only when the device is bonded.
        int i = 0;
        while (true) {
            if (bluetoothDevice == null) {
                ToastUtil.showLongToast("连接失败");
                notifyConnectResult(bleBean);
                return;
            } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                bleBean.setConnected(true);
                notifyConnectResult(bleBean);
                return;
            } else {
                i++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i > 15) {
                    if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        ToastUtil.showLongToast("连接超时");
                        unpairDevice(bluetoothDevice);
                    } else {
                        bleBean.setConnected(true);
                    }
                    notifyConnectResult(bleBean);
                    return;
                }
            }
        }
    }

    /**
     * Binds the aroma service first. On onConnected, an aroma device that is already connected is
     * reported at once; otherwise it connects to the MAC and polls on a worker. An empty MAC, or
     * onFailed, reports no result.
     */
    public final void connectAromaDevice(final BleBean bleBean) {
        AromaServiceManager.getInstance().bind(BaseApplication.getAppContext(), new AromaServiceManager.AromaConnectionListener() {
            @Override
            public void onConnected() {
                if (!AromaServiceManager.getInstance().isConnected()) {
                    if (!TextUtils.isEmpty(bleBean.getMac())) {
                        AromaServiceManager.getInstance().connect(bleBean.getMac());
                        TaskExecutor2.getInstance().execute(() -> waitForConnect(bleBean));
                    }
                } else {
                    bleBean.setConnected(true);
                    IOTDeviceFragment.this.notifyConnectResult(bleBean);
                }
            }

            @Override
            public void onFailed() {

            }

            // Checks once a second; after 16 failed checks (i > 15) it looks one last time and, if
            // still not connected, unbinds the service. It always reports through
            // notifyConnectResult.
            private void waitForConnect(BleBean bleBean) {
                int i = 0;
                while (true) {
                    if (AromaServiceManager.getInstance().isConnected()) {
                        bleBean.setConnected(true);
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                    i = i + 1;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i > 15) {
                        if (!AromaServiceManager.getInstance().isConnected()) {
                            ToastUtil.showLongToast("香薰设备连接超时");
                            AromaServiceManager.getInstance().unbind();
                        } else {
                            ToastUtil.showLongToast("香薰设备连接成功");
                            bleBean.setConnected(true);
                        }
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Same flow as the aroma connect, using the bed service manager.
     */
    public final void connectMattressDevice(final BleBean bleBean) {
        BedServiceManager.getInstance().bind(BaseApplication.getAppContext(), new BedServiceManager.BedConnectionListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onConnected() {
                if (!BedServiceManager.getInstance().isConnected()) {
                    if (!TextUtils.isEmpty(bleBean.getMac())) {
                        BedServiceManager.getInstance().connect(bleBean.getMac());
                        TaskExecutor2.getInstance().execute(() -> waitForConnect(bleBean));
                    }
                } else {
                    bleBean.setConnected(true);
                    IOTDeviceFragment.this.notifyConnectResult(bleBean);
                }
            }

            // After about 16 s without a connection, the bed service is unbound and a failure is
            // reported.
            private void waitForConnect(BleBean bleBean) {
                int i = 0;
                while (true) {
                    if (BedServiceManager.getInstance().isConnected()) {
                        bleBean.setConnected(true);
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                    i = i + 1;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i > 15) {
                        if (!BedServiceManager.getInstance().isConnected()) {
                            ToastUtil.showLongToast("震动床设备连接超时");
                            BedServiceManager.getInstance().unbind();
                        } else {
                            bleBean.setConnected(true);
                        }
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the device type; any other type starts nothing and reports nothing.
     */
    public final void connectDevice(BleBean bleBean) {
        new StringBuilder().append("connectDevice: ").append(bleBean.getName()).append("  bleDeviceMac: ").append(bleBean.getMac()).append(" type: ").append(bleBean.getDeviceType().getString());
        if (bleBean.getDeviceType() == DeviceType.DEVICE_AROMA) {
            connectAromaDevice(bleBean);
        } else if (bleBean.getDeviceType() == DeviceType.DEVICE_PILLOW) {
            connectPillowDevice(bleBean);
        } else if (bleBean.getDeviceType() == DeviceType.DEVICE_MATTRESS) {
            connectMattressDevice(bleBean);
        } else if (bleBean.getDeviceType() == DeviceType.DEVICE_A2DP) {
            connectA2dpDevice(bleBean);
        }
    }

    /**
     * Same flow as the aroma connect, except the MAC goes to sendCommand and readiness is read
     * from isActive.
     */
    public final void connectPillowDevice(final BleBean bleBean) {
        BlePillowController.getInstance().bind(BaseApplication.getAppContext(), new BlePillowController.Listener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                if (!BlePillowController.getInstance().isActive()) {
                    if (!TextUtils.isEmpty(bleBean.getMac())) {
                        BlePillowController.getInstance().sendCommand(bleBean.getMac());
                        TaskExecutor2.getInstance().execute(() -> waitForConnect(bleBean));
                    }
                } else {
                    bleBean.setConnected(true);
                    IOTDeviceFragment.this.notifyConnectResult(bleBean);
                }
            }

            // After about 16 s without the pillow becoming active, the controller is stopped and
            // the result is reported either way.
            private void waitForConnect(BleBean bleBean) {
                int i = 0;
                while (true) {
                    if (BlePillowController.getInstance().isActive()) {
                        bleBean.setConnected(true);
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                    i = i + 1;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i > 15) {
                        if (!BlePillowController.getInstance().isActive()) {
                            ToastUtil.showLongToast("枕头连接超时");
                            BlePillowController.getInstance().stop();
                        } else {
                            ToastUtil.showLongToast("枕头连接成功");
                            bleBean.setConnected(true);
                        }
                        IOTDeviceFragment.this.notifyConnectResult(bleBean);
                        return;
                    }
                }
            }
        });
    }

    public final void clearConnectCallback() {
        this.connectResultCallback = null;
    }

    // Used by "connect all": moves on to the next device of a still wanted type
    private void connectNextDevice(int position, DeviceType deviceType, boolean isConnected) {
        // For example, with rows [aroma, aroma, mattress] all wanted: row 0 connects, so
        // aromaEnabled goes off, row 1 is skipped and row 2 is tried. If row 0 fails, aroma stays
        // on and row 1 is tried next.
        if (isConnected) {
            if (deviceType == DeviceType.DEVICE_AROMA) {
                this.aromaEnabled = false;
            } else if (deviceType == DeviceType.DEVICE_PILLOW) {
                this.pillowEnabled = false;
            } else if (deviceType == DeviceType.DEVICE_MATTRESS) {
                this.mattressEnabled = false;
            }
        }

        // A position of -1, or the last row, ends the chain at once. Clearing the callback stops
        // later single-row clicks from chaining.
        if (position != -1 && position + 1 < this.deviceAdapter.getCount()) {
            for (int nextIndex = position + 1; nextIndex < this.deviceAdapter.getCount(); nextIndex++) {
                BleBean nextDevice = this.deviceAdapter.getDevices().get(nextIndex);
                if (isTypeEnabled(nextDevice.getDeviceType())) {
                    View nextView = statusViewAt(nextIndex);
                    selectConnectingItem(nextView);
                    connectDevice(nextDevice);
                    return;
                }
            }
            clearConnectCallback();
            return;
        }
        clearConnectCallback();
    }

    private View statusViewAt(int index) {
        // ListView children cover only the visible rows, so the index is offset by the first
        // visible position; for example, with row 3 first on screen, index 5 is child 2.
        // Off-screen rows get a fresh view from the adapter, whose tag holds the ViewHolder.
        View row = this.scanResultList.getChildAt(index - this.scanResultList.getFirstVisiblePosition());
        if (row == null) {
            row = this.deviceAdapter.getView(index, null, this.scanResultList);
        }
        return ((ScanDeviceAdapter.ViewHolder) row.getTag()).statusView;
    }

    /**
     * Audio devices and any other type return false, so the chain never moves on to them.
     */
    public final boolean isTypeEnabled(DeviceType deviceType) {
        if (deviceType == DeviceType.DEVICE_AROMA) {
            return this.aromaEnabled;
        }
        if (deviceType == DeviceType.DEVICE_PILLOW) {
            return this.pillowEnabled;
        }
        if (deviceType == DeviceType.DEVICE_MATTRESS) {
            return this.mattressEnabled;
        }
        return false;
    }

    /**
     * Asks the adapter about the last selected row view.
     */
    public final boolean isConnecting() {
        return this.deviceAdapter.isConnecting(this.connectingView);
    }

    /**
     * Turns on each wanted type from the presence flags and installs a callback that hands each
     * result to connectNextDevice. It then starts with list entry 0. Nothing happens when no
     * device is listed.
     */
    public final void connectAll() {
        if (this.deviceAdapter.getCount() == 0) {
            return;
        }
        // Scanning is stopped before the chain starts, as it is for a single row click.
        stopScanning();
        this.aromaEnabled = this.aromaPresent;
        this.mattressEnabled = this.mattressPresent;
        this.pillowEnabled = this.pillowPresent;
        this.connectResultCallback = (position, deviceType, isConnected) -> connectNextDevice(position, deviceType, isConnected);
        BleBean firstDevice = this.deviceAdapter.getDevices().get(0);
        View firstView = statusViewAt(0);
        selectConnectingItem(firstView);
        connectDevice(firstDevice);
    }

    /**
     * Saving is refused while a row is connecting. Both save buttons are hidden in view-only mode,
     * so this runs only with a scheme.
     */
    public final void saveScheme() {
        if (isConnecting()) {
            ToastUtil.showLongToast("正在连接中，请稍后");
            return;
        }
        // The status is read from the checkbox on whichever layout is showing: defaultSetCheck
        // when the list is visible, otherwise defaultSetSecondCheck. Checked gives "Y", unchecked
        // "N".
        int visibility = this.scanResultLayout.getVisibility();
        String str = "Y";
        if (visibility == View.VISIBLE) {
            NewSchemeBean newSchemeBean = this.scheme;
            if (!this.defaultSetCheck.isChecked()) {
                str = "N";
            }
            newSchemeBean.setStatus(str);
        } else {
            NewSchemeBean newSchemeBean2 = this.scheme;
            if (!this.defaultSetSecondCheck.isChecked()) {
                str = "N";
            }
            newSchemeBean2.setStatus(str);
        }
        new StringBuilder().append("saveScheme: ").append(this.scheme.toString());
        showLoading("", true);
        // A scheme with an id is updated; one without an id is added.
        if (!TextUtils.isEmpty(this.scheme.getId())) {
            SchemeRepository.updateScheme(this.scheme, new HTTPUtil.IResponseCallBack() {


                @Override
                public void onError(int i, String str) {
                    IOTDeviceFragment.this.hideLoading();
                    ToastUtil.showLongToast(str);
                }

                @Override
                public void onSuccess(String str) {
                    IOTDeviceFragment.this.hideLoading();
                    ToastUtil.showLongToast("保存成功");
                    // After a successful update it waits 200 ms, hides the toast, then waits
                    // another 200 ms and clears the session, about 400 ms in all.
                    IOTDeviceFragment.this.rootView.postDelayed(() -> finishSave(), 200L);
                }

                @Override
                public void onError(Throwable th) {
                    IOTDeviceFragment.this.hideLoading();
                    ToastUtil.showLongToast("出错啦，请重试！");
                }

                private void finishSave() {
                    ToastUtil.hideToast();
                    IOTDeviceFragment.this.rootView.postDelayed(() -> clearAccountSession(), 200L);
                }

                private void clearAccountSession() {
                    AccountManager.getInstance().clearSession();
                }
            });
            return;
        }
        SchemeRepository.addScheme(this.scheme, new HTTPUtil.IResponseCallBack() {

            @Override // com.cyteria.net.util.HTTPUtil.IResponseCallBack
            public void onError(int i, String str) {
                IOTDeviceFragment.this.hideLoading();
                ToastUtil.showLongToast(str);
            }

            @Override // com.cyteria.net.util.HTTPUtil.IResponseCallBack
            public void onSuccess(String str) {
                IOTDeviceFragment.this.hideLoading();
                // A successful add clears the session at once, before the toast.
                AccountManager.getInstance().clearSession();
                ToastUtil.showLongToast("保存成功");
            }

            @Override // com.cyteria.net.util.HTTPUtil.IResponseCallBack
            public void onError(Throwable th) {
                IOTDeviceFragment.this.hideLoading();
                ToastUtil.showLongToast("出错啦，请重试！");
            }
        });
    }


    /**
     * In scheme mode the presence flags come from the scheme's saved devices. The list is then
     * emptied so it holds only devices connected on this screen. For example, saved aroma and
     * mattress entries set aromaPresent and mattressPresent and leave the list empty. This setup
     * and the adapter are made only the first time this runs, so a recreated view keeps them.
     */
    @Override
    public void initData() {
        super.initData();
        if (this.deviceAdapter != null) {
            return;
        }
        this.deviceAdapter = new ScanDeviceAdapter(getActivity(), new ArrayList());
        if (!this.viewOnly) {
            for (HelpDeviceBean helpDeviceBean : this.scheme.getDeviceList()) {
                if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    this.aromaPresent = true;
                } else if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    this.pillowPresent = true;
                } else if (helpDeviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    this.mattressPresent = true;
                }
            }
            this.scheme.getDeviceList().clear();
        }
    }

    @Override
    public void initView() {
        super.initView();
        this.connectAllTopButton = (Button) this.rootView.findViewById(R.id.bt_connect_all_2);
        this.backToHomeButton = (Button) this.rootView.findViewById(R.id.bt_back_to_home);
        this.connectTopLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_connect_top);
        this.defaultSetCheck = (CheckBox) this.rootView.findViewById(R.id.cb_default_set);
        this.defaultSetSecondCheck = (CheckBox) this.rootView.findViewById(R.id.cb_default_set_1);
        this.backImage = (ImageView) this.rootView.findViewById(R.id.iv_back);
        this.saveButton = (Button) this.rootView.findViewById(R.id.bt_save);
        this.researchButton = (Button) this.rootView.findViewById(R.id.bt_research);
        this.connectAllButton = (Button) this.rootView.findViewById(R.id.bt_connect_all);
        this.saveSchemeButton = (Button) this.rootView.findViewById(R.id.bt_save_scheme);
        this.stopScanText = (TextView) this.rootView.findViewById(R.id.tv_stop_scan);
        // setFlags replaces every paint flag, so anti-aliasing is switched back on afterwards.
        this.stopScanText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.stopScanText.getPaint().setAntiAlias(true);
        this.stopScanText.setTextColor(Color.parseColor("#FF8A9499"));
        this.scanResultList = (ListView) this.rootView.findViewById(R.id.lv_scan_result);
        this.scanResultLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_scan_result);
        this.findDeviceLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_find_device);
        this.noDeviceLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_no_device);
        // View-only screens cannot save, so both checkboxes and both save buttons are hidden.
        if (this.viewOnly) {
            this.defaultSetCheck.setVisibility(View.GONE);
            this.defaultSetSecondCheck.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            this.saveSchemeButton.setVisibility(View.GONE);
        }
        if (this.showBackButton) {
            this.connectAllTopButton.setVisibility(View.VISIBLE);
            this.backToHomeButton.setVisibility(View.VISIBLE);
            this.connectTopLayout.setVisibility(View.GONE);
        }
        showFindDeviceView();
    }

    /**
     * Needs the adapter that initData creates, which is why it runs from onActivityCreated and not
     * earlier.
     */
    public final void setClickListeners() {
        this.backToHomeButton.setOnClickListener(this);
        this.connectAllTopButton.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        this.researchButton.setOnClickListener(this);
        this.stopScanText.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.saveSchemeButton.setOnClickListener(this);
        this.connectAllButton.setOnClickListener(this);
        this.deviceAdapter.setOnDeviceClickListener((view, position) -> onDeviceItemClick(view, position));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = this.rootView;

        if (view == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_iot_device, (ViewGroup) null);
        } else {
            ViewGroup viewGroup2 = (ViewGroup) view.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(this.rootView);
            }
        }
        initView();
        initData();
        this.deviceSearcherImage = (ImageView) this.rootView.findViewById(R.id.iv_device_searcher);
        this.findDeviceImage = (ImageView) this.rootView.findViewById(R.id.iv_find_device);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanning();
        this.findDeviceImage.clearAnimation();
        if (this.findDeviceAnimator != null) {
            this.findDeviceAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Posted so the circle is built after layout, when the searcher image's X and Y hold its
        // laid-out position.
        view.post(() -> initSearchAnimation());
    }

    /**
     * Receives the list index from indexOfMac, which is negative when the MAC is not listed;
     * connectAll installs the only implementation shown, which passes each result to
     * connectNextDevice.
     */
    public interface ConnectResultCallback {
        void onConnectResult(int position, DeviceType deviceType, boolean connected);
    }
}
