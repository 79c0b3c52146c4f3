/*
 * Shows the schemes for one of two time slots, picked by a radio group, and lets the user delete,
 * enable, edit or run each one. Lists come from SchemeRepository into the shared schemes list,
 * which SchemeListAdapter displays. The list is fetched again on tab change, on resume and after a
 * successful enable. Running a scheme passes a chain of gates: service connection, battery
 * optimization, charging, and the connection of each linked device. Each failing gate shows its
 * own dialog and stops the chain. When all pass, an asynchronous signal-quality check runs, and on
 * success the execution screen opens with the selected scheme.
 */
package com.valnotix.sleep.flex2.scheme.list;

import com.valnotix.aromatherapylib.AromaServiceManager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.bean.QuerySchemeListResultBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.activity.UseOptimizeActivity;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.scheme.SchemeEditActivity;
import com.valnotix.sleep.flex2.scheme.SchemeExecuteActivity;
import com.valnotix.sleep.flex2.scheme.SchemeManagerActivity;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.bedlib.BedServiceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.BlePillowController;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.DeviceController;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventLogger;
import unnamed.MessageEvent;
import unnamed.PowerUtil;
import unnamed.SchemeListAdapter;
import unnamed.SchemeRepository;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskExecutor2;

/**
 * Acts as its own click listener for the confirm and add buttons, and as the adapter's row
 * listener for delete, enable, edit and select clicks.
 */
public class SchemeListFragment extends BaseFragment  implements View.OnClickListener, SchemeListAdapter.OnSchemeClickListener {

    /**
     * Kept across onCreateView calls, so the same inflated hierarchy is reused each time the
     * fragment's view is recreated.
     */
    public View rootView;
    public final String TAG = "SchemeListFragment";
    public RadioGroup modeGroup;
    public RadioButton dayRadio;
    public RadioButton nightRadio;
    public ListView schemeListView;
    /**
     * The same list instance is handed to the adapter in onActivityCreated, and loadSchemes clears
     * and refills it in place rather than replacing it.
     */
    public List<NewSchemeBean> schemes = new ArrayList<>();
    public SchemeListAdapter schemeAdapter;
    public Button confirmButton;
    public ImageView addSchemeIcon;
    /**
     * Set to true when the night button is checked and false otherwise (see onModeChanged), and
     * read only by initData to pick the initial tab.
     */
    public boolean dayMode;
    /**
     * Set by executeScheme and read later by the device check and by openSchemeExecute, which does
     * nothing while it is null.
     */
    public NewSchemeBean selectedScheme;
    /**
     * The three dialogs are created lazily and reused, so later calls dismiss and re-show one
     * instance per purpose.
     */
    public CustomViewDialog checkDialog;
    public CustomViewDialog badSignalDialog;
    public CustomViewDialog unconnectDialog;

    public SchemeListFragment() {
        // This no-argument constructor is the one Android uses when it recreates the fragment, so
        // dayMode is true in that case.
        this.dayMode = true;
    }

    public static SchemeListFragment newInstance(boolean dayMode) {

        //创建对象
        SchemeListFragment fragment = new SchemeListFragment(dayMode);
        return fragment;
    }

    public SchemeListFragment(boolean dayMode) {
        this.dayMode = true;
        this.dayMode = dayMode;
    }

    @Override
    public void initView() {
        // Requires rootView to be inflated, which onCreateView does before onActivityCreated calls
        // this.
        modeGroup = (RadioGroup) rootView.findViewById(R.id.rg_music_type);
        dayRadio = rootView.findViewById(R.id.rb_scheme_day);
        nightRadio = rootView.findViewById(R.id.rb_scheme_night);
        schemeListView = rootView.findViewById(R.id.lv_scheme);
        confirmButton = (Button) rootView.findViewById(R.id.bt_confirm);
        addSchemeIcon = (ImageView) rootView.findViewById(R.id.iv_add_scheme);

        // Installed before initData runs, so the setChecked call there reaches onModeChanged
        // whenever it changes the checked button.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));

        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));

        confirmButton.setOnClickListener(this);
        addSchemeIcon.setOnClickListener(this);
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public void initData() {
        // schemeAdapter must already exist; onActivityCreated builds it before calling this
        // method.
        schemeListView.setAdapter(schemeAdapter);
        if (dayMode) {
            // When dayMode is true the night button is checked, matching onModeChanged, which sets
            // dayMode to true for the night tab.
            nightRadio.setChecked(true);
        } else {
            dayRadio.setChecked(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sticky subscription, so the latest device event already posted is delivered as soon as
     * onResume registers. The connection event carries a DeviceBean, and status "Y" closes any open
     * device-not-connected dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        if(messageEvent.type == BrainStateManager.EVENT_CONNECTION) {//Flex信息
            DeviceBean bean = (DeviceBean) messageEvent.getData();
            new StringBuilder().append("FlexDeviceInfo: ").append(bean.toString());
            if (TextUtils.equals(bean.getStatus(), "Y")) {
                if(unconnectDialog != null){
                    unconnectDialog.dismiss();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // Inflated with a null parent because the container adds the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_scheme_list, null);
        }else{
            // A reused view may still be attached to the previous container; a view can have only
            // one parent, so adding it again without this removal would throw
            // IllegalStateException.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if(p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over the schemes list itself, so any change made to schemes shows
        // up after the adapter is notified.
        schemeAdapter = new SchemeListAdapter(getActivity(), schemes);
        schemeAdapter.setOnSchemeClickListener(SchemeListFragment.this);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab maps to timeType the same way everywhere: night checked gives 0, otherwise 1,
        // and the loading overlay is shown.
        loadSchemes(nightRadio.isChecked() ? 0 : 1, true);
        // Registration lasts from resume to pause; because onGetMessage is sticky, the last
        // connection event posted while paused is delivered right after this call.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            // -1 is the adapter's "nothing selected" value, which loadSchemes and a successful
            // delete both restore.
            if (schemeAdapter.getSelectedPosition() == -1) {
                ToastUtil.showLongToast("请选择要执行的方案");
                return;
            }
            NewSchemeBean schemeBean = schemes.get(schemeAdapter.getSelectedPosition());
            executeScheme(schemeBean);
        }else if(v.getId() == R.id.iv_add_scheme){
            openSchemeManager();
        }

    }

    public final void openSchemeManager(){
        Intent intent = new Intent();
        // Mode 0 is passed to SchemeManagerActivity here, while openSearchDevice passes 2 to its
        // own screen.
        intent.putExtra("mode",0);
        intent.setClass(getActivity(), SchemeManagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(View v, int position) {
        // Position and bean are captured at click time and used again inside the callbacks when
        // the delete finishes.
        NewSchemeBean schemeBean = schemes.get(position);
        //弹窗确认是否删除
        DialogUtils.showDeleteSchemeDialog(getActivity(), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                SchemeRepository.deleteScheme(schemeBean.getId(), new HTTPUtil.IResponseCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.showLongToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The selection is cleared before the row is removed, so the stored index
                        // cannot point at a shifted or missing item.
                        schemeAdapter.setSelectedPosition(-1);
                        schemeAdapter.removeItem(position);
                        ToastUtil.showLongToast("删除成功");
                    }

                    @Override
                    public void onError(Throwable t) {
                        showErrorDialog();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onEnableClick(View v, int position) {

        NewSchemeBean schemeBean = schemes.get(position);
        // The status is set on the shared bean before the request is sent, and put back if it
        // fails. On success the list is fetched again without the loading overlay, since one was
        // just shown and dismissed.
        String oldStatus = schemeBean.getStatus();
        schemeBean.setStatus("Y");
        showLoading("", true);
        SchemeRepository.updateScheme(schemeBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
                ToastUtil.showLongToast(errorMsg);
                schemeBean.setStatus(oldStatus);
                schemeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                ToastUtil.showLongToast("更新成功");
                // Reloads the tab currently shown, using the same mapping as onResume: night gives
                // 0, day gives 1.
                if(nightRadio.isChecked()){
                    loadSchemes(0, false);
                }else{
                    loadSchemes(1, false);
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissLoading();
                showErrorDialog();
                schemeBean.setStatus(oldStatus);
                schemeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEditClick(View v, int position) {
        // The bean goes out as an Intent extra, so NewSchemeBean must be Serializable or
        // Parcelable.
        NewSchemeBean schemeBean = schemes.get(position);
        new StringBuilder().append("onEditClick: ").append(schemeBean.toString());
        Intent intent = new Intent();
        intent.putExtra("scheme", schemeBean);
        intent.setClass(getActivity(), SchemeEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSelectedClick(View v, int position) {
        // no operation
        new StringBuilder().append("onSelectedClick: ").append(position);
    }

    /**
     * 获取方案列表
     *
     * @param timeType
     */
    public final void loadSchemes(int timeType, boolean queryLoading) {
        if(queryLoading) {
            showLoading("", true);
        }
        SchemeRepository.querySchemeList(1, 100, timeType, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the old contents of schemes stay in place and are only redrawn.
                schemeAdapter.notifyDataSetChanged();
                ToastUtil.showLongToast(errorMsg);
                dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                new StringBuilder().append("onSuccess: ").append(response);
                // A TypeToken is needed because the generic ReturnData<QuerySchemeListResultBean>
                // type is erased at runtime and Gson could not rebuild the nested bean otherwise.
                Type type = new TypeToken<ReturnData<QuerySchemeListResultBean>>() {
                }.getType();

                ReturnData<QuerySchemeListResultBean>  returnData=new Gson().fromJson(response, type);
                QuerySchemeListResultBean resultBean=returnData.getData();
                List<NewSchemeBean> schemeBeans = resultBean.getData();

                // The selection is reset before the list changes, so an old index cannot point
                // into the new contents.
                schemeAdapter.setSelectedPosition(-1);
                schemes.clear();
                // A null inner list leaves schemes empty, so the view shows no rows rather than
                // the previous tab's items.
                if (schemeBeans != null) {
                    new StringBuilder().append("onSuccess: ").append(schemeBeans.toString());
                    schemes.addAll(schemeBeans);
                    schemeAdapter.setData(schemes);
                } else {
                    schemeAdapter.setData(schemes);
                    schemeAdapter.notifyDataSetChanged();
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable t) {
                schemeAdapter.notifyDataSetChanged();
                ToastUtil.showLongToast(t.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Stores the scheme used by the later gates and by the execution screen.
     */
    public final void setSelectedScheme(NewSchemeBean schemeBean) {
        selectedScheme = schemeBean;
    }

    private void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_scheme_night) {
            // The checked button gets the lighter of the two text colours and the other button the
            // darker one.
            nightRadio.setTextColor(0xffeef1f3);
            dayRadio.setTextColor(0xffb0b5c5);
            loadSchemes(0, true);
            dayMode = true;
        } else {
            nightRadio.setTextColor(0xffb0b5c5);
            dayRadio.setTextColor(0xffeef1f3);
            loadSchemes(1, true);
            dayMode = false;
        }
    }

    private void onBackClicked(View view) {
        if (getActivity() != null)getActivity().onBackPressed();
    }

    /**
     * The gates run in a fixed order and each one shows its own dialog on failure. For example, a
     * phone that is connected and unoptimized but not charging stops at checkChargerConnected, and
     * the device check is never reached on this path.
     */
    public final void executeScheme(NewSchemeBean schemeBean) {
            setSelectedScheme(schemeBean);
            //检测设备是否都连接上
            if (!isServiceConnected()) {
                return;
            }
            if (!checkBatteryOptimization()) {
                return;
            }
            if (!checkChargerConnected()) {
                return;
            }
            if (!checkSelectedDevices()) {
                return;
            }
            startCheck();
    }

    public final void startCheck() {
        // The flag is raised for the whole check and lowered in handleCheckResult once a result
        // reaches the UI thread.
        AppState.isSignalChecking = true;
        showCheckDialog();
        // Throws if BrainStateManager has no current device; isServiceConnected having passed
        // earlier is what precedes this call on the executeScheme path.
        DeviceController.getInstance().checkSignalQualityAsync(10, 250, BrainStateManager.getInstance().getCurrentDevice().getDeviceName(), (status, data) -> onSignalCheckResult(status, data));
    }

    private void onSignalCheckResult(boolean status, float[] data) {
        new StringBuilder().append("onResult: ").append(status);
        if (getActivity() != null) {
            // The result may arrive on a worker thread, so dialogs and the activity start are
            // moved to the UI thread. A result that arrives after the fragment has lost its
            // activity is dropped.
            getActivity().runOnUiThread(() -> handleCheckResult(status, data));
        }
    }

    private void handleCheckResult(boolean status, float[] data) {
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
        if (status) {
            openSchemeExecute();
        } else {
            // The raw values are logged as text only when the check failed and supplied data.
            if (data != null) {
                EventLogger.getInstance().logEvent("checkFail", Arrays.toString(data));
            }
            showSignalBadDialog();
        }
        AppState.isSignalChecking = false;
    }

    public final boolean checkSelectedDevices() {
        if (!isAllDevicesConnected(selectedScheme)) {
            showDeviceTips(selectedScheme);
            return false;
        }
        return true;
    }

    public final boolean isAllDevicesConnected(NewSchemeBean schemeBean) {
        // Writes a fresh connected state onto each listed device bean as a side effect;
        // showDeviceTips later reads these values to pick each row's icon.
        List<HelpDeviceBean> devices = schemeBean.getDeviceList();
        boolean allConnected = true;
        // The loop does not stop at the first disconnected device, so every bean is refreshed.
        // With aroma connected and pillow not, both beans are updated and false is returned. An
        // empty list returns true.
        for (HelpDeviceBean deviceBean : devices) {
            // set device connected status
            if (deviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                deviceBean.setConnected(AromaServiceManager.getInstance().isConnected());
            } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                deviceBean.setConnected(BlePillowController.getInstance().isActive());
            } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                deviceBean.setConnected(BedServiceManager.getInstance().isConnected());
            }
            // Device types other than the three handled above keep whatever connected value they
            // already had, and that value still counts here.
            if (!allConnected || !deviceBean.isConnected()) {
                allConnected = false;
            }
        }
        return allConnected;
    }


    public final void showDeviceTips(NewSchemeBean schemeBean) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_iot_tips, null);
        TextView tvSmell = (TextView) contentView.findViewById(R.id.tv_smell);
        TextView tvBed = (TextView) contentView.findViewById(R.id.tv_bed);
        TextView tvPillow = (TextView) contentView.findViewById(R.id.tv_pillow);
        List<HelpDeviceBean> devices = schemeBean.getDeviceList();
        // setCompoundDrawables draws using the drawable's bounds, so bounds are set to the minimum
        // size; without them the icons would not be drawn.
        Drawable connectDrawable = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.icon_checked);
        connectDrawable.setBounds(0, 0, connectDrawable.getMinimumWidth(), connectDrawable.getMinimumHeight());
        Drawable unconnectDrawable = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.ic_connect_warning);
        unconnectDrawable.setBounds(0, 0, unconnectDrawable.getMinimumWidth(), unconnectDrawable.getMinimumHeight());
        // Only rows for device types in the scheme's list are made visible. Each gets the checked
        // icon or the warning icon based on the state set in isAllDevicesConnected.
        for (HelpDeviceBean deviceBean : devices) {
            if (deviceBean.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                tvSmell.setVisibility(View.VISIBLE);
                tvSmell.setCompoundDrawables(deviceBean.isConnected() ? connectDrawable : unconnectDrawable, null, null, null);
            } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                tvPillow.setVisibility(View.VISIBLE);
                tvPillow.setCompoundDrawables(deviceBean.isConnected() ? connectDrawable : unconnectDrawable, null, null, null);
            } else if (deviceBean.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                tvBed.setVisibility(View.VISIBLE);
                tvBed.setCompoundDrawables(deviceBean.isConnected() ? connectDrawable : unconnectDrawable, null, null, null);
            }
        }
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        if (dialog.isShowing()) {
            return;
        }

        // These flags are read back from the row visibility and tell the device screen which
        // device kinds the scheme uses.
        final boolean hasAroma = tvSmell.getVisibility() == View.VISIBLE;
        final boolean hasMattress = tvBed.getVisibility() == View.VISIBLE;
        final boolean hasPillow = tvPillow.getVisibility() == View.VISIBLE ? true : false;
        // The first button skips the device gate and starts the signal check; the second opens the
        // device-connection screen with the three flags.
        dialog.showTwoButtons(contentView, "继续", "前往连接", v -> onContinueCheckClick(v),
                v -> onIotTipsContinue(hasAroma, hasMattress, hasPillow, v), true);
    }

    private void onIotTipsContinue(boolean hasAroma, boolean hasMattress, boolean hasPillow, String v) {
        openIotDeviceFragment(hasAroma, hasMattress, hasPillow);
    }

    public final void openIotDeviceFragment(boolean hasAroma, boolean hasMattress, boolean hasPillow) {
        startFragment(IOTDeviceFragment.newInstanceWithBackButton(hasAroma, hasMattress, hasPillow, true));
    }

    private void onContinueCheckClick(String v) {
        startCheck();
    }

    public final boolean checkChargerConnected() {
        // Failure shows a single-button tip whose button goes on through the device gate to the
        // signal check (see onUnderstoodClick).
        if (!PowerUtil.isCharging(getHostContext())) {
            showBatteryTips();
            return false;
        }
        return true;
    }

    public final boolean checkBatteryOptimization() {
        // Passes only when the app is exempt from battery optimization and the phone is not in
        // power-save mode; failing either condition shows the optimization tips.
        if (PowerUtil.isBatteryOptimizationIgnored(getHostContext()) && !PowerUtil.isPowerSaveMode(getHostContext())) {
            return true;
        }
        showBatteryOptimizationTips();
        return false;
    }

    public final void showBatteryTips() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.tv_tips_content);
        tvTitle.setText("电池电量监测");
        tvContent.setText("检测到您的手机未连接电源，为保证监测流程的顺利进行，请将手机连接上充电器使用。");
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        if (dialog.isShowing()) {
            return;
        }
        dialog.showSingleButton("我已知晓", contentView, v -> onUnderstoodClick(v));
    }

    public final void showBatteryOptimizationTips() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.tv_tips_content);
        tvTitle.setText("电池优化设置检测");
        tvContent.setText("检测到您的电池优化设置可能影响'梦享测'的正常运行，为确保良好的使用体验，建议您按照我们的指引进行优化设置。");
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        if (dialog.isShowing()) {
            return;
        }
        // The first button does nothing, which leaves execution stopped; the second opens
        // UseOptimizeActivity. The last argument is false here, unlike the other dialogs.
        dialog.showTwoButtons(contentView, "稍后再说", "立即设置", v -> onNoopClick(v), v -> onOptimizeSettingsClick(v), false);
    }

    private void onOptimizeSettingsClick(String v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UseOptimizeActivity.class);
        startActivity(intent);
    }

    public static void onNoopClick(String v) {
        //no operation
    }

    private void onUnderstoodClick(String v) {
            // Resumes the chain after the charging tip, at the device gate. The service and
            // battery-optimization gates are not checked again on this path.
            if (!checkSelectedDevices()) {
                return;
            }
            startCheck();
    }

    public final void openSchemeExecute() {
        if(selectedScheme == null) return;
        new StringBuilder().append("startSchemeExecuteActivity: ").append(selectedScheme.toString());
        Intent intent = new Intent();
        // The scheme goes out as an extra before the AccountManager state is cleared; the clear
        // runs after startActivity returns.
        intent.putExtra("scheme", selectedScheme);
        intent.setClass(getActivity(), SchemeExecuteActivity.class);
        startActivity(intent);
        AccountManager.getInstance().clear();
    }

    public final void showSignalBadDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_bad, null);
        if (badSignalDialog == null) {
            badSignalDialog = new CustomViewDialog(getActivity());
        }
        // Dismissing first makes repeated calls re-show one dialog with fresh content instead of
        // stacking copies.
        badSignalDialog.dismiss();
        badSignalDialog.showSingleButtonDialog("再次检测", contentView, true, v -> onRetryCheckClick(v));
    }

    /**
     * Waits 200 ms off the UI thread before starting the next check on the UI thread. If the
     * fragment has been detached by then, no check starts.
     */
    private void onRetryCheckClick(String v) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCheck();
                        }
                    });
                }
            }
        };
        TaskExecutor2.getInstance().execute(task);
    }

    public final void showCheckDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_check, null);
        // Reused for each check and dismissed by handleCheckResult when the result arrives.
        if (checkDialog == null) {
            checkDialog = new CustomViewDialog(getActivity());
        }
        checkDialog.dismiss();
        checkDialog.showContent(contentView);
    }

    public final boolean isServiceConnected() {
        // This is the first gate; failing it shows the not-connected dialog, which onGetMessage
        // closes when a connection event with status "Y" arrives.
        if (!DeviceController.getInstance().isConnected()) {
            showUnconnectDialog();
            return false;
        }
        return true;
    }

    /**
     * 显示设备未连接弹窗
     */
    public final void showUnconnectDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_unconnect, null);
        if (unconnectDialog == null) {
            unconnectDialog = new CustomViewDialog(getActivity());
        }
        unconnectDialog.dismiss();
        unconnectDialog.showSingleButtonDialog("前往连接", contentView, true, v -> onConnectDeviceClick(v));
    }

    private void onConnectDeviceClick(String v) {
        openSearchDevice();
    }

    public final void openSearchDevice() {
        Intent intent = new Intent();
        // Mode 2 is passed to SearchDeviceActivity for this entry point, while openSchemeManager
        // passes 0 to its own screen.
        intent.putExtra("mode",2);
        intent.setClass(getActivity(), SearchDeviceActivity.class);
        startActivity(intent);
    }
}
