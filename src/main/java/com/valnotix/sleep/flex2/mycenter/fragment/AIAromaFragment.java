/*
 * Shows the aromatherapy device page: whether a device is bound, whether it is connected, and
 * buttons to play, pause or query its status. After the activity is created, initView binds the
 * views and then initData checks the stored device MAC. If no MAC is stored, the page shows the
 * unbound state without a request; otherwise it asks the server for aroma-type devices and shows
 * the first one. The bind button's listener switches between opening the add-device screen and
 * confirming an unbind. A confirmed unbind deletes the device on the server, disconnects the aroma
 * service and clears the stored name and MAC.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import com.valnotix.aromatherapylib.AromaServiceManager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.util.DateUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.QueryDeviceListResultBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.List;

import unnamed.DeviceApi;
import unnamed.DialogUtils;

/**
 * The view fields are null until initView runs from onActivityCreated, so nothing that touches
 * them may run earlier.
 */
public class AIAromaFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public TextView idView,deviceNameView,connectStatusView,bindTimeView;
    public Button bindButton;

    public Button playButton,pauseButton,statusButton;

    public static AIAromaFragment newInstance(){
        return new AIAromaFragment();
    }

    /**
     * Set only when initData's device query returns a list that is not empty. Within this class,
     * requestUnbind is reached only through the listener that showDeviceInfo installs after this
     * field is assigned, so it is non-null there.
     */
    public DeviceBean device;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_a_i_aroma, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData's refreshConnectStatus writes to
        // connectStatusView.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        initTitle(rootView,getString(R.string.str_aromatherapy));
        initBackButton(rootView);
        idView = rootView.findViewById(R.id.tv_id);
        deviceNameView = rootView.findViewById(R.id.tv_device_name);
        connectStatusView = rootView.findViewById(R.id.tv_connect_status);
        bindTimeView = rootView.findViewById(R.id.tv_device_bind_time);
        bindButton = rootView.findViewById(R.id.bt_bind_unbind);

        playButton = rootView.findViewById(R.id.bt_play);
        pauseButton = rootView.findViewById(R.id.bt_pause);
        statusButton = rootView.findViewById(R.id.bt_get_status);
        // The three control buttons share onClick, which picks the command by view id.
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
    }

    private void showUnbindConfirm(View view){
        // Only the confirm branch sends the delete request; cancelling leaves the binding and UI
        // as they were.
        DialogUtils.showUnbindDialog(getActivity(), "你确定要解绑设备吗?", new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                requestUnbind();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public final void openAddScheme(){
        IOTDeviceFragment fragment = IOTDeviceFragment.newInstanceWithFlags(true,false,false);
        startFragment(fragment);
    }

    private void showDeviceInfo(DeviceBean deviceBean){
        // The label is the prefix string followed by the numeric id, e.g. the prefix plus 42.
        idView.setText(getString(R.string.str_no_001)+deviceBean.getId());
        bindTimeView.setText(getString(R.string.str_register_on_time)+DateUtil.covertTimeToYYMMDDChinese(deviceBean.getCreateTime()));
        deviceNameView.setText(deviceBean.getDeviceName());
        bindButton.setText("解除绑定");
        // Replacing the listener makes the same button do either unbind or bind, depending on
        // which show method ran last.
        bindButton.setOnClickListener(this::showUnbindConfirm);
    }

    private void onBindClick(View view){
        openAddScheme();
    }

    private void showUnboundInfo(){
        idView.setText(getString(R.string.str_no_001));
        // The date placeholder stands in the register-time label when no device is bound.
        bindTimeView.setText(getString(R.string.str_register_on_time)+"-年-月-日");
        deviceNameView.setText("---");
        bindButton.setText("绑定设备");
        bindButton.setOnClickListener(this::onBindClick);
        // The connection is re-read here because an unbind may just have disconnected the service.
        refreshConnectStatus();
    }

    public final void showDeviceOnUi(DeviceBean deviceBean){
        // The network callbacks call this, so the view work is posted to the UI thread. Nothing is
        // shown once the fragment has left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(()->showDeviceInfo(deviceBean));
    }

    public final void showUnboundOnUi(){
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // This is the unbound counterpart of showDeviceOnUi, with the same activity guard and
        // UI-thread posting.
        activity.runOnUiThread(this::showUnboundInfo);
    }

    public final void requestUnbind(){
        // Each of the three callbacks below calls hideLoading, so the dialog closes whichever way
        // the request ends.
        showLoading("",true);
        // The numeric id becomes the string key by concatenation, e.g. 42 becomes "42".
        DeviceApi.deleteDevice(device.getId() + "", new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String s) {
                hideLoading();
                ToastUtil.showShortToast(s);
            }

            @Override
            public void onSuccess(String result) {
                // The service is disconnected only if it is connected, so the page's status reads
                // not connected after it resets.
                if (AromaServiceManager.getInstance().isConnected()){
                    AromaServiceManager.getInstance().disconnect();
                }
                hideLoading();
                ToastUtil.showShortToast(R.string.str_unbind_success);
                // Clearing the stored name and MAC makes the next initData take the unbound path
                // without a network request.
                MMKVUtil.saveAromatherapyDeviceName("");
                MMKVUtil.saveAromatherapyDeviceMac("");
                showUnboundOnUi();

            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
                showNetworkError();
            }
        });
    }

    /**
     * This reads the live state of the shared service singleton, so its result can change between
     * calls. It writes to a view, so it must run on the UI thread.
     */
    public final void refreshConnectStatus(){
        if (AromaServiceManager.getInstance().isConnected()){
            connectStatusView.setText(R.string.str_connected);
            connectStatusView.setTextColor(getResources().getColor(R.color.color_primary));

        }else {
            connectStatusView.setText(R.string.str_not_connect);
            connectStatusView.setTextColor(getResources().getColor(R.color.color_text_guide_style_2));
        }
    }

    @Override
    public void initData() {
        super.initData();
        refreshConnectStatus();

        // Only the locally stored MAC decides whether the server is queried; an empty or null
        // value means unbound.
        if (TextUtils.isEmpty(MMKVUtil.getAromatherapyDeviceMac())){
            showUnboundOnUi();
        }else {
            showLoading("",true);
            // The query asks only for devices whose type code is the aroma type.
            DeviceApi.findDevicesByType(DeviceType.DEVICE_AROMA.getCode(), new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int i, String s) {
                    hideLoading();
                    ToastUtil.showShortToast(s);
                }

                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    // A TypeToken keeps the nested generic type for Gson, which a plain class
                    // literal would lose to erasure.
                    Type type = new TypeToken<ReturnData<QueryDeviceListResultBean>>() {}.getType();
                    ReturnData<QueryDeviceListResultBean> resultBean = new Gson().fromJson(result,type);
                    // The response envelope's data field holds a result bean whose own data field
                    // is the device list.
                    List<DeviceBean> beans = resultBean.getData().getData();
                    if (beans != null && beans.size()>0){
                        // Only the first listed device is used; any others are ignored.
                        device = beans.get(0);
                        new StringBuilder().append("onSuccess: ").append(device.toString());
                        showDeviceOnUi(device);
                    }else {
                        // An empty or null list means the server no longer has a binding, so the
                        // stale local record is cleared as well.
                        MMKVUtil.saveAromatherapyDeviceName("");
                        MMKVUtil.saveAromatherapyDeviceMac("");
                        showUnboundOnUi();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    hideLoading();
                    showNetworkError();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Views other than the three control buttons fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.bt_play:
                AromaServiceManager.getInstance().play();
                break;
            case R.id.bt_pause:
                AromaServiceManager.getInstance().pause();
                break;
            case R.id.bt_get_status:
                AromaServiceManager.getInstance().queryStatus();
                break;
        }
    }
}
