/*
 * Shows the bound smart-pillow device and lets the user bind or unbind it. After the view is
 * inflated, initView looks up the widgets and initData decides the state. With no stored pillow
 * MAC it renders the unbound state at once; otherwise it asks the server for pillow-type devices
 * and renders the first one. The bind button is rewired on each render, opening the add-device
 * page when unbound and an unbind confirmation when bound. Unbinding deletes the device on the
 * server, stops the BLE pillow controller, clears the stored MAC and name, and falls back to the
 * unbound view.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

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

import unnamed.BlePillowController;
import unnamed.DeviceApi;
import unnamed.DialogUtils;

public class AIPillowFragment extends BaseFragment {

    public View rootView;
    public TextView idText;
    public TextView bindTimeText;
    public TextView deviceNameText;
    public TextView connectStatusText;
    public Button bindButton;
    /**
     * Set only from the first entry of the device query in initData, and unbindDevice reads its
     * id.
     */
    public DeviceBean device;

    public AIPillowFragment() {

    }

    public static AIPillowFragment newInstance() {
        AIPillowFragment fragment = new AIPillowFragment();
        return fragment;
    }

    /**
     * Confirming runs unbindDevice, and cancelling leaves everything as it is.
     */
    private void showUnbindConfirm(View view) {
        DialogUtils.showUnbindDialog(getActivity(), "你确定要解绑设备吗?", new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                unbindDevice();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Each label is its resource string with the value appended, so an id of 42 shows as the id
     * label followed by 42. The creation time is formatted with DateUtil's Chinese date format.
     * Unlike the unbound render, this does not refresh the connection status.
     */
    private void renderBoundDevice(DeviceBean deviceBean) {
        idText.setText(getString(R.string.str_no_001) + deviceBean.getId());
        String createTime = DateUtil.covertTimeToYYMMDDChinese(deviceBean.getCreateTime());
        bindTimeText.setText(getString(R.string.str_register_on_time) + createTime);
        deviceNameText.setText(deviceBean.getDeviceName());
        bindButton.setText("解除绑定");
        // The unbind listener is installed only here, and the one caller in this file passes
        // device right after assigning it, so the unbind flow has a device id to delete.
        bindButton.setOnClickListener((view) -> showUnbindConfirm(view));
    }

    private void bindDevice(View view) {
        openBindPage();
    }

    /**
     * Resets every label to its bare prefix and a placeholder name, so values from an earlier
     * bound render don't linger.
     */
    private void renderUnboundDevice() {
        idText.setText(getString(R.string.str_no_001));
        bindTimeText.setText(getString(R.string.str_register_on_time));
        deviceNameText.setText("---");
        bindButton.setText("绑定设备");
        bindButton.setOnClickListener((view) -> bindDevice(view));
        refreshConnectStatus();
    }

    /**
     * The three flags go to IOTDeviceFragment unchanged, and their meaning is defined there.
     */
    public final void openBindPage() {
        startFragment(IOTDeviceFragment.newInstanceWithFlags(false, false, true));
    }

    /**
     * Hands the render to the UI thread so a network callback can call it. If the fragment is no
     * longer attached, getActivity is null and the update is dropped.
     */
    public final void showBoundDevice(DeviceBean deviceBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> renderBoundDevice(deviceBean));
    }

    /**
     * Uses the same UI-thread hop and detached-fragment guard as showBoundDevice.
     */
    public final void showUnboundState() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> renderUnboundDevice());
    }

    public final void unbindDevice() {
        // The loading dialog opened here is closed in each of the three callbacks, whether the
        // call succeeds or fails.
        showLoadingDialog("", true);
        DeviceApi.deleteDevice(device.getId() + "", new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onSuccess(String resultData) {
                hideLoading();
                ToastUtil.showShortToast(R.string.str_unbind_success);
                // Stops the BLE session only if one is running, so unbinding while disconnected
                // skips this step.
                if (BlePillowController.getInstance().isActive()) {
                    BlePillowController.getInstance().stop();
                }
                // With the MAC cleared, the next initData takes the empty-MAC branch and shows the
                // unbound state without a network call.
                MMKVUtil.savePillowDeviceMac("");
                MMKVUtil.savePillowDeviceName("");
                showUnboundState();

            }

            @Override
            public void onError(Throwable t) {
                hideLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Reads the controller state once. This fragment calls it only from initData and the unbound
     * render, so the label does not follow later connection changes on its own.
     */
    public final void refreshConnectStatus() {
        BlePillowController controller = BlePillowController.getInstance();
        if (controller.isActive()) {
            connectStatusText.setText(R.string.str_connected);
            connectStatusText.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            connectStatusText.setText(R.string.str_not_connect);
            connectStatusText.setTextColor(getResources().getColor(R.color.color_text_guide_style_2));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The status is shown before the device query starts, so it is set even while loading.
        refreshConnectStatus();
        String pillowDeviceMac = MMKVUtil.getPillowDeviceMac();
        // A stored MAC is the local sign that a pillow was bound, and without one no request is
        // made.
        if (TextUtils.isEmpty(pillowDeviceMac)) {
            showUnboundState();
        } else {
            showLoadingDialog("", true);
            DeviceApi.findDevicesByType(DeviceType.DEVICE_PILLOW.getCode(), new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int code, String msg) {
                    hideLoading();
                    ToastUtil.showShortToast(msg);
                }

                @Override
                public void onSuccess(String resultData) {
                    hideLoading();
                    // The TypeToken keeps the nested generic types, so Gson builds a ReturnData
                    // holding a QueryDeviceListResultBean rather than plain maps.
                    Type type = new TypeToken<ReturnData<QueryDeviceListResultBean>>() {
                    }.getType();
                    ReturnData<QueryDeviceListResultBean> returnData = new Gson().fromJson(resultData, type);
                    QueryDeviceListResultBean queryResult = returnData.getData();
                    List<DeviceBean> result = queryResult.getData();
                    // Only the first device is used, so if two pillows come back the second is
                    // ignored. An empty or missing list means the server has no pillow binding, so
                    // the local MAC and name are cleared to match.
                    if (result != null && result.size() > 0) {
                        device = result.get(0);
                        String logMessage = "onSuccess: " + device.toString();
                        showBoundDevice(device);
                    } else {
                        MMKVUtil.savePillowDeviceMac("");
                        MMKVUtil.savePillowDeviceName("");
                        showUnboundState();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    hideLoading();
                    showNetworkError();
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        initTitle(rootView, getString(R.string.AI_pillow));
        initBackButton(rootView);
        // These lookups must run before initData, whose renders write into these views.
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        deviceNameText = (TextView) rootView.findViewById(R.id.tv_pillow_device_name);
        connectStatusText = (TextView) rootView.findViewById(R.id.tv_connect_status);
        bindTimeText = (TextView) rootView.findViewById(R.id.tv_pillow_device_bind_time);
        bindButton = (Button) rootView.findViewById(R.id.bt_bind_unbind);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here, because initView fills the widget fields that initData's callbacks
        // write to.
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because initView later looks up its widgets from it.
        rootView = inflater.inflate(R.layout.fragment_a_i_pillow, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }
}
