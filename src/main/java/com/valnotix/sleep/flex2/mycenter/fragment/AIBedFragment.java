/*
 * Shows the sleep mattress device page: binding state, connection state, and three buttons that
 * send numbered commands to the bed service. The startup path is the same as the other device
 * pages: initView binds views, then initData checks the stored bed MAC. With a MAC it queries the
 * server for mattress-type devices and shows the first one; with none, or when the list comes back
 * empty, it shows the unbound state. Unbinding deletes the device by id, disconnects the bed
 * service if it is connected, and clears the stored MAC and name. An EventBus subscriber also
 * receives message events on a background thread.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import valnotix.bedlib.BedServiceManager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DeviceApi;
import unnamed.DialogUtils;
import unnamed.MessageEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The view fields are filled in initView, which runs from onActivityCreated, so they are null
 * before then.
 */
public class AIBedFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public TextView idView,deviceNameView,connectStatusView,bindTimeView;
    public Button bindButton;

    public Button firstButton, secondButton, thirdButton;


    public static AIBedFragment newInstance(){
        return new AIBedFragment();
    }

    /**
     * This is assigned only in initData's success path with a list that is not empty. The unbind
     * listener that reads it is installed only after that assignment, in showDeviceInfo.
     */
    public DeviceBean device;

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
        rootView = inflater.inflate(R.layout.fragment_a_i_bed, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData writes to connectStatusView, which initView has to look up
        // first.
        initView();
        initData();
    }

    private void showUnbindConfirm(View view){
        // Only confirming sends the delete request; onCancel leaves everything unchanged.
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
        // This opens the add-device screen with this page's own flag set; the add screen picks its
        // mode from the three flags.
        IOTDeviceFragment fragment = IOTDeviceFragment.newInstanceWithFlags(false,true,false);
        startFragment(fragment);
    }

    private void showDeviceInfo(DeviceBean deviceBean){
        // The label is the prefix string with the numeric device id appended.
        idView.setText(getString(R.string.str_no_001)+deviceBean.getId());
        bindTimeView.setText(getString(R.string.str_register_on_time)+DateUtil.covertTimeToYYMMDDChinese(deviceBean.getCreateTime()));
        deviceNameView.setText(deviceBean.getDeviceName());
        bindButton.setText("解除绑定");
        // The bind button is rewired here, so one button serves both unbind and bind depending on
        // the last state shown.
        bindButton.setOnClickListener(this::showUnbindConfirm);
    }

    private void onBindClick(View view){
        openAddScheme();
    }

    private void showUnboundInfo(){
        idView.setText(getString(R.string.str_no_001));
        // With nothing bound, the register-time label shows only its prefix.
        bindTimeView.setText(getString(R.string.str_register_on_time));
        deviceNameView.setText("---");
        bindButton.setText("绑定设备");
        bindButton.setOnClickListener(this::onBindClick);
        // The status is refreshed because an unbind just before may have disconnected the bed
        // service.
        refreshConnectStatus();
    }

    public final void showDeviceOnUi(DeviceBean deviceBean){
        // The network callbacks call this, so the view work is posted to the UI thread. Nothing is
        // shown once the fragment has left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The view work is posted to the UI thread, since this is called from the HTTP callback.
        activity.runOnUiThread(()->showDeviceInfo(deviceBean));
    }

    public final void showUnboundOnUi(){
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(this::showUnboundInfo);
    }

    public final void requestUnbind(){
        // Every callback branch below hides this loading dialog, whether the request fails or
        // succeeds.
        showLoading("",true);
        DeviceApi.deleteDevice(device.getId() + "", new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String s) {
                hideLoading();
                ToastUtil.showShortToast(s);
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                ToastUtil.showShortToast(R.string.str_unbind_success);
                // The bed service is disconnected only if it is connected, so refreshConnectStatus
                // shows not connected afterwards.
                if (BedServiceManager.getInstance().isConnected()){
                    BedServiceManager.getInstance().disconnect();
                }
                // Empty stored values send the next initData straight to the unbound state without
                // a request.
                MMKVUtil.saveBedDeviceMac("");
                MMKVUtil.saveBedDeviceName("");
                showUnboundOnUi();

            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
                showNetworkError();
            }
        });
    }

    public final void refreshConnectStatus(){
        // This state comes from the shared bed service singleton rather than from the server's
        // device record.
        if (BedServiceManager.getInstance().isConnected()){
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

        // An empty or null stored MAC skips the server query and shows the unbound state.
        if (TextUtils.isEmpty(MMKVUtil.getBedDeviceMac())){
            showUnboundOnUi();
        }else {
            showLoading("",true);
            DeviceApi.findDevicesByType(DeviceType.DEVICE_MATTRESS.getCode(), new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int i, String s) {
                    hideLoading();
                    ToastUtil.showShortToast(s);
                }

                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    // The TypeToken carries the full generic response type to Gson, because
                    // erasure would drop it from a class literal.
                    Type type = new TypeToken<ReturnData<QueryDeviceListResultBean>>() {}.getType();
                    ReturnData<QueryDeviceListResultBean> resultBean = new Gson().fromJson(result,type);
                    List<DeviceBean> beans = resultBean.getData().getData();
                    // A null or empty list counts as unbound, and the local MAC and name are
                    // cleared so later opens skip the query.
                    if (beans != null && beans.size()>0){
                        // When several mattresses are listed, only the first is shown and used for
                        // unbinding.
                        device = beans.get(0);
                        new StringBuilder().append("onSuccess: ").append(device.toString());
                        showDeviceOnUi(device);
                    }else {
                        MMKVUtil.saveBedDeviceMac("");
                        MMKVUtil.saveBedDeviceName("");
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
    public void initView() {
        super.initView();
        initTitle(rootView,getString(R.string.str_sleep_mattress));
        initBackButton(rootView);
        idView = rootView.findViewById(R.id.tv_id);
        deviceNameView = rootView.findViewById(R.id.tv_device_name);
        connectStatusView = rootView.findViewById(R.id.connect_status);
        bindTimeView = rootView.findViewById(R.id.tv_device_bind_time);
        bindButton = rootView.findViewById(R.id.bt_bind_unbind);


        firstButton = rootView.findViewById(R.id.bt_1);
        secondButton = rootView.findViewById(R.id.bt_2);
        thirdButton = rootView.findViewById(R.id.bt_3);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Under ThreadMode.BACKGROUND this runs off the main thread, so any view update added here
     * would need posting to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetMessage(MessageEvent event) {
        // event 20 carries a boolean result that is read but not acted on
        if (event.code == 20) {
            // Data for code 20 must be a Boolean; a null value would throw on unboxing.
            boolean success = (Boolean) event.getData();
        }
    }

    @Override
    public void onClick(View v) {
        // bt_1, bt_2 and bt_3 map in order to the first, second and third bed commands; other
        // views do nothing.
        switch (v.getId()){
            case R.id.bt_1:
                BedServiceManager.getInstance().sendFirstCommand(null);
                break;
            case R.id.bt_2:
                BedServiceManager.getInstance().sendSecondCommand();
                break;
            case R.id.bt_3:
                BedServiceManager.getInstance().sendThirdCommand();
                break;
        }
    }

}
