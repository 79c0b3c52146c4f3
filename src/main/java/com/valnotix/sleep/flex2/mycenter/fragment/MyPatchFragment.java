/*
 * Shows the user's two linked devices, one tracked by BrainStateManager and one by
 * AromaServiceManager, each in a row that either starts connecting or offers to unbind when
 * tapped. The lifecycle drives the flow: onActivityCreated binds the views and then queries the
 * aroma device. onResume redraws the BrainStateManager row from cached info and then asks the
 * server for the default device. Between onStart and onStop the fragment also receives EventBus
 * status events. Server queries and deletes go through DeviceApi callbacks that parse a ReturnData
 * wrapper with Gson, keep the first device found in a field, and refresh the row.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import com.valnotix.aromatherapylib.AromaServiceManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.QueryDeviceListResultBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BrainStateManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DeviceApi;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;

/**
 * 我的设备
 */
public class MyPatchFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public TextView connectStatus;
    public TextView eegDeviceName;
    public TextView powerNum;
    public TextView aromaName;
    public TextView aromaConnectStatus;
    public LinearLayout bm05Layout;
    public LinearLayout aromaLayout;

    /**
     * Only the EEG query sets this field, and confirmDisconnect reads it. unbindAroma reads
     * aromaDevice, which only the aroma query sets.
     */
    public DeviceBean device;
    /**
     * Set from the first entry of the aroma query. unbindAroma does nothing while this is null, as
     * when no MAC is stored and the query returned before asking the server.
     */
    public DeviceBean aromaDevice;

    /**
     * Shows the placeholder for "no aroma device" and refreshes the connection label with it, so
     * the two never disagree.
     */
    private void resetAromaName() {
        aromaName.setText("---");
        updateConnectStatus();
    }

    private void showAromaName(DeviceBean device) {
        aromaName.setText(device.getDeviceName());
        updateConnectStatus();
    }

    /**
     * Reads the live battery level from BrainStateManager rather than the server value;
     * updateStatus schedules this call a second after showing the reported quantity.
     */
    private void showPowerPercent() {
        powerNum.setText(BrainStateManager.getInstance().getBatteryLevel() + "%");
    }

    public static MyPatchFragment create() {
        return new MyPatchFragment();
    }

    public MyPatchFragment(){}

    @Override
    public boolean usesDefaultTitle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_patch, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views are looked up here, not in onCreateView, so initView must run before initData, whose
     * query writes to aromaConnectStatus and aromaName.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        titleText(rootView, "我的设备");
        backButton(rootView);
        connectStatus = rootView.findViewById(R.id.connect_status);
        eegDeviceName = rootView.findViewById(R.id.tv_eeg_device_name);
        powerNum = rootView.findViewById(R.id.patch_power_num);
        aromaName = rootView.findViewById(R.id.tv_aroma_name);
        aromaConnectStatus = rootView.findViewById(R.id.connect_status_2);
        bm05Layout = rootView.findViewById(R.id.ll_bm05);
        aromaLayout = rootView.findViewById(R.id.ll_aroma);
        // Both rows route to onClick, which tells them apart by view id.
        bm05Layout.setOnClickListener(this);
        aromaLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Only the aroma device is queried here; the other device is queried in onResume, each
        // time the screen returns.
        queryAromaDevice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bm05:
                // For the BrainStateManager row, a live connection leads to the unbind prompt and
                // no connection opens device search.
                if (BrainStateManager.getInstance().isConnected()) {
                    confirmDisconnect();
                } else {
                    openSearchActivity();
                }
                break;
            case R.id.ll_aroma:
                // The aroma row tests the other way round: not connected opens the add-device
                // screen, connected asks before unbinding.
                if (!AromaServiceManager.getInstance().isConnected()) {
                    openAddDeviceFragment();
                } else {
                    DialogUtils.showUnbindDialog(this.getActivity(),
                            "你确定要断开连接吗?",
                            new DialogUtils.ConfirmCallback() {

                                @Override
                                public void onConfirm() {
                                    unbindAroma();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                break;
        }
    }

    public final void openAddDeviceFragment() {
        IOTDeviceFragment deviceFragment = IOTDeviceFragment.newInstanceWithFlags(true, false, false);
        startFragment(deviceFragment);
    }

    public final void openSearchActivity() {
        Intent intent = new Intent();
        intent.putExtra("mode", 2);
        intent.setClass(getActivity(), SearchDeviceActivity.class);
        startActivity(intent);
    }

    public final void queryAromaDevice() {
        // The connection label is set first from AromaServiceManager, so it is correct even when
        // the early return below skips the server call.
        updateConnectStatus();
        // With no stored MAC the server is not asked, and the row shows "---".
        if (TextUtils.isEmpty(MMKVUtil.getAromatherapyDeviceMac())) {
            resetAromaOnUi();
            return;
        }


        // Each of the three callbacks hides this loading indicator again.
        showLoading("", true);
        DeviceApi.findDevicesByType(DeviceType.DEVICE_AROMA.getCode(),
                new HTTPUtil.IResponseCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        ToastUtil.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        Type type = new TypeToken<ReturnData<QueryDeviceListResultBean>>() {
                        }.getType();
                        ReturnData<QueryDeviceListResultBean> returnData = new Gson().fromJson(result, type);
                        // The list sits two levels deep: the ReturnData payload, then the
                        // QueryDeviceListResultBean's own data list.
                        List<DeviceBean> devices = returnData.getData().getData();
                        // Only the first device of this type is shown. If the server returns none,
                        // the stored name and MAC are cleared, so the next query returns early
                        // without a request.
                        if (devices != null && devices.size() > 0) {
                            aromaDevice = devices.get(0);
                            new StringBuilder().append("onSuccess: ").append(aromaDevice.toString());
                            showAromaOnUi(aromaDevice);
                        } else {
                            MMKVUtil.saveAromatherapyDeviceName("");
                            MMKVUtil.saveAromatherapyDeviceMac("");
                            resetAromaOnUi();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Asks the server for the default device instead of filtering by type. The success path also
     * stores the device id in BrainStateManager, which is the id unbindEeg later deletes.
     */
    public final void queryEegDevice() {
        showLoading("", true);
        DeviceApi.findDefaultDevices(
                new HTTPUtil.IResponseCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        ToastUtil.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        Type type = new TypeToken<ReturnData<QueryDeviceListResultBean>>() {
                        }.getType();
                        ReturnData<QueryDeviceListResultBean> returnData = new Gson().fromJson(result, type);
                        List<DeviceBean> devices = returnData.getData().getData();
                        if (devices != null && devices.size() > 0) {
                            device = devices.get(0);
                            new StringBuilder().append("onSuccess: ").append(device.toString());
                            updateDeviceView(device);
                            BrainStateManager.getInstance().setDeviceId(device.getId());
                        } else {
                            // With device cleared, confirmDisconnect falls back to the generic
                            // prompt.
                            device = null;
                            showDisconnectedView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Connection and power come from BrainStateManager's cached info, not from device1, and are
     * then overwritten with the disconnected text if there is no live link. Only the name is taken
     * from device1.
     */
    public final void updateDeviceView(DeviceBean device1) {
        updateStatus(BrainStateManager.getInstance().getDeviceInfo());
        if (!BrainStateManager.getInstance().isConnected()) {
            connectStatus.setText(R.string.str_un_connect);
            powerNum.setText("-");
        }
        if (!TextUtils.isEmpty(device1.getDeviceName())) {
            String deviceName = device1.getDeviceName();
            if (deviceName != null) {
                // Each "Flex" in the name becomes "XDK", so "Flex2-01" is shown as "XDK2-01".
                // confirmDisconnect makes the same swap so the prompt matches the row.
                deviceName = deviceName.replace("Flex", "XDK");
            }
            eegDeviceName.setText(deviceName);
        }
    }

    /**
     * Used when the server lists no default device and after a successful unbind; the aroma row is
     * left alone.
     */
    public final void showDisconnectedView() {
        connectStatus.setText(R.string.str_un_connect);
        eegDeviceName.setText("---");
        powerNum.setText("-");
    }

    /**
     * The prompt is built from the last queried device: it names the device when it has a name,
     * and is generic when the device is null or its name is empty.
     */
    public final void confirmDisconnect() {
        String message;
        if (device == null) {
            message = "您确定要断开连接吗?";
        } else if (!TextUtils.isEmpty(device.getDeviceName())) {
            String name = device.getDeviceName();
            if (name != null) {
                name = name.replace("Flex",
                        "XDK");
            }
            message = "您确认与" + name + "断开连接吗?";
        } else {
            message = "您确定要断开连接吗?";
        }

        // Nothing is deleted until the user confirms; cancelling leaves all state unchanged.
        DialogUtils.showUnbindDialog(this.getActivity(), message, new DialogUtils.ConfirmCallback() {

            @Override
            public void onConfirm() {
                unbindEeg();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public final void unbindAroma() {
        if (aromaDevice == null) {
            return;
        }
        showLoading("", true);
        DeviceApi.deleteDevice("" + aromaDevice.getId(), new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // The live link is dropped only after the server delete succeeds, so a failed
                // request leaves the device both connected and bound.
                if (AromaServiceManager.getInstance().isConnected()) {
                    AromaServiceManager.getInstance().disconnect();
                }
                hideLoading();
                ToastUtil.showShortToast(R.string.str_unbind_success);
                // Clearing the stored MAC makes a later queryAromaDevice reset the row without a
                // server call.
                MMKVUtil.saveAromatherapyDeviceName("");
                MMKVUtil.saveAromatherapyDeviceMac("");
                resetAromaOnUi();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showNetworkError();
            }
        });
    }

    public final void unbindEeg() {
        showLoading("", true);
        // Deletes by the id held in BrainStateManager, not by the device field. On success
        // clearDevice drops that local state and the row shows disconnected.
        DeviceApi.deleteDevice("" + BrainStateManager.getInstance().getDeviceId(), new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                ToastUtil.showShortToast(R.string.str_unbind_success);
                BrainStateManager.getInstance().clearDevice();
                showDisconnectedView();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showNetworkError();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The row is drawn from cached info at once, then the server query starts. Its result
        // later replaces the name or shows the disconnected view.
        updateDeviceView(BrainStateManager.getInstance().getDeviceInfo());
        queryEegDevice();
        updateStatus(BrainStateManager.getInstance().getDeviceInfo());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While unregistered, no events reach the views. Sticky events are delivered again on the
        // next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * A sticky subscription gets the last posted event again each time onStart registers, so the
     * status is restored when the screen returns. Only the battery, connection and refresh events
     * are read, and each must carry a DeviceBean; other types are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        if (messageEvent.type == BrainStateManager.EVENT_BATTERY || messageEvent.type == BrainStateManager.EVENT_CONNECTION || messageEvent.type == BrainStateManager.EVENT_REFRESH) {
            DeviceBean deviceInfo = (DeviceBean) messageEvent.getData();
            new StringBuilder().append("FlexDeviceInfo: ").append(deviceInfo.toString());
            updateStatus(deviceInfo);
        }
    }

    public final void updateConnectStatus() {
        // Reflects only the live AromaServiceManager link, not whether a device is bound on the
        // server.
        if (AromaServiceManager.getInstance().isConnected()) {
            aromaConnectStatus.setText(R.string.str_connected);
        } else {
            aromaConnectStatus.setText(R.string.str_not_connect);
        }

    }

    public final void updateStatus(DeviceBean deviceBean) {
        // Only a status of exactly "Y" counts as connected; any other value, null included, shows
        // the disconnected text.
        if (TextUtils.equals(deviceBean.getStatus(), "Y")) {
            powerNum.setText(deviceBean.getElectricQuantity() + "%");
            connectStatus.setText(R.string.str_connected);
            // The reported quantity is shown first and replaced after 1000 ms by the live level. A
            // bean with 80 shows "80%" until then.
            powerNum.postDelayed(() -> showPowerPercent(), 1000L);
        } else {
            connectStatus.setText(R.string.str_un_connect);
            powerNum.setText("-");
        }
    }

    public final void resetAromaOnUi() {
        // getActivity() is null once the fragment is detached, so these helpers do nothing then.
        if (getActivity() == null) {
            return;
        }
        // Posting to the UI thread lets the query and unbind callbacks update the views whatever
        // thread they run on.
        getActivity().runOnUiThread(this::resetAromaName);
    }

    public final void showAromaOnUi(DeviceBean device) {
        if (getActivity() == null) {
            return;
        }
        // Same guard and posting as resetAromaOnUi, here writing the given device's name.
        getActivity().runOnUiThread(() -> {
            showAromaName(device);
        });
    }
}
