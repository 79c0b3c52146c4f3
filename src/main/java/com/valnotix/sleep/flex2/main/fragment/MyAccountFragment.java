/*
 * Shows the user's profile and report statistics for three categories, and sends taps on its rows
 * to other screens. On each resume it asks AccountApi for user info. It parses the JSON reply with
 * Gson into a NewUserBean and fills the name, age, gender icons and the three report summaries
 * from it. The view tree is inflated once and kept in rootView. initView binds the views in
 * onViewCreated, which runs before the onResume that starts the request, so the views exist before
 * any reply touches them. Errors hide the loading indicator and show a toast; a reply without data
 * leaves the screen unchanged.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.bean.ReportCountBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.valnotix.sleep.flex2.mycenter.activity.PersonDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;

import unnamed.AccountApi;
import unnamed.AppState;

/*我的界面*/
public class MyAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The inflated layout, kept so onCreateView can return it again; the network callbacks also
     * use it, calling post() to queue their UI work onto the main thread.
     */
    public View rootView;

    public MyAccountFragment() {
    }


    /**
     * Text views bound in initView and written by updateReportStats and updateUserInfo, so they
     * stay null until onViewCreated has run.
     */
    public TextView nightReportNum;
    public TextView nightTime;
    public TextView nightMonth;
    public TextView dayReportNum;
    public TextView dayTime;
    public TextView dayMonth;
    public TextView nightScheme;
    public TextView dayScheme;
    public TextView meditationScheme;
    public TextView nightTimeTitle;
    public TextView tv2;
    public TextView nightSchemeName;
    public TextView timeTitle;
    public TextView schemeName;
    public TextView label1;
    public TextView meditationTimeTitle;
    public TextView meditationSchemeName;
    public TextView label3;
    public TextView meditationReportNum;
    public TextView meditationTime;
    public TextView meditationMonth;

    /**
     * Clickable rows; initView registers this fragment as the click listener for each of them.
     */
    public RelativeLayout nightReportLayout;
    public RelativeLayout dayReportLayout;
    public RelativeLayout meditationReportLayout;
    public LinearLayout myDeviceLayout;
    public LinearLayout helperDeviceLayout;
    public LinearLayout guideVideoLayout;
    public LinearLayout suggestionLayout;
    public LinearLayout systemSettingLayout;
    public TextView myInfoText;
    public TextView nameText;
    public TextView ageText;
    public ImageView genderImage;
    public ImageView userSexImage; //按性别显示的用户图标

    /**
     * The last user info that came back with data, or null until one arrives; loadUserData shows
     * the loading indicator only while this is null, so later refreshes on resume run without it.
     */
    public NewUserBean userInfo;

    public final void loadUserData() {
        if (userInfo == null)
            showLoading();
        // Each outcome path of this callback (error code, success, throwable) hides the loading
        // indicator through a task posted to rootView.
        AccountApi.getUserInfo(new HTTPUtil.IResponseCallBack() {

            @Override
            public void onError(int code, String msg) {
                new StringBuilder().append("onError: ").append(msg).append(code);
                rootView.post(() ->
                        showError(msg));
            }

            @Override
            public void onSuccess(String json) {
                // Hiding the indicator is queued before parsing, so it still happens when the
                // reply has no data and the method returns early.
                rootView.post(() ->
                        finishLoading());
                new StringBuilder().append("onSuccess: ").append(json);
                // An anonymous TypeToken subclass keeps the generic ReturnData<NewUserBean> type
                // at run time, so Gson can build the nested data object.
                Type type = new TypeToken<ReturnData<NewUserBean>>() {
                }.getType();
                ReturnData<NewUserBean> returnData = new Gson().fromJson(json, type);
                NewUserBean result = returnData.getData();
                // With no data, userInfo keeps its previous value and the views keep what they
                // last showed.
                if (result == null) {
                    return;
                }
                userInfo = result;
                ReportCountBean nap = result.getNap();
                ReportCountBean night = result.getNight();
                ReportCountBean meditation = result.getMeditation();

                // The nap summary is passed as the first argument, which updateReportStats writes
                // into the day views.
                updateUserInfo(result);
                updateReportStats(nap, night, meditation);

                new StringBuilder().append("onSuccess: ").append(nap);
                new StringBuilder().append("onSuccess: ").append(night);
                new StringBuilder().append("onSuccess : ").append(meditation);
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport failures print the stack trace and show a fixed network-failure toast
                // instead of a server message.
                throwable.printStackTrace();
                rootView.post(() ->
                        showNetworkError());
            }

            private void showError(String msg) {
                hideLoading();
                ToastUtil.showLongToast(msg);
            }

            private void showNetworkError() {
                hideLoading();
                ToastUtil.showLongToast("网络连接失败，请稍后再试");
            }

            private void finishLoading() {
                hideLoading();
            }
        });
    }

    /**
     * Writes the count, formatted duration and month label for each of the three categories, so
     * all three summaries must be non-null. Each count is concatenated onto an empty string so
     * that setText gets a CharSequence; passing an int would make setText treat it as a string
     * resource id.
     */
    public final void updateReportStats(
            ReportCountBean daySummary,
            ReportCountBean nightSummary,
            ReportCountBean meditationSummary) {
        nightReportNum.setText("" + nightSummary.getTotal());
        nightTime.setText(TimeUtil.formatHours(nightSummary.getDuration()));
        nightMonth.setText(TimeUtil.getMonthString(nightSummary.getStartDate()));

        dayReportNum.setText("" + daySummary.getTotal());
        dayTime.setText(TimeUtil.formatHours(daySummary.getDuration()));
        dayMonth.setText(TimeUtil.getMonthString(daySummary.getStartDate()));

        meditationReportNum.setText("" + meditationSummary.getTotal());
        meditationTime.setText(TimeUtil.formatHours(meditationSummary.getDuration()));
        meditationMonth.setText(TimeUtil.getMonthString(meditationSummary.getStartDate()));
    }

    /**
     * Uses the name stored through MMKVUtil when the server sends none. The age gets the 岁 suffix,
     * so 30 becomes "30岁". Only the exact gender string "F" selects the female icons; any other
     * value, null included, selects the male ones.
     */
    public final void updateUserInfo(NewUserBean userBean) {
        nameText.setText(userBean.getMemberName() != null ? userBean.getMemberName() : MMKVUtil.getName());
        ageText.setText(userBean.getMemberAge() + "岁");
        if (TextUtils.equals("F", userBean.getMemberGender())) {
            // The gender badge is loaded through Glide with the application context, while the
            // avatar image is set directly from a resource.
            Glide.with(BaseApplication.getContext()).load(R.mipmap.ic_my_girl).into(genderImage);
            userSexImage.setImageResource(R.mipmap.ic_user_woman_online);
        } else {
            Glide.with(BaseApplication.getContext()).load(R.mipmap.ic_my_boy).into(genderImage);
            userSexImage.setImageResource(R.mipmap.ic_user_man_online);
        }
    }

    @Override
    public void initData() {
        // Runs on every resume, so coming back from any screen that onClick opened refetches the
        // profile and counts.
        loadUserData();
    }

    @Override
    public void initView() {

        // Binds every view from rootView, which onCreateView has set by the time onViewCreated
        // calls this.
        myInfoText = rootView.findViewById(R.id.tv_my_info);

        nightReportNum = rootView.findViewById(R.id.tv_night_report_num);
        nightTime = rootView.findViewById(R.id.tv_time_night);
        nightMonth = rootView.findViewById(R.id.tv_month_night);

        dayReportNum = rootView.findViewById(R.id.tv_day_report_num);
        dayTime = rootView.findViewById(R.id.tv_time);
        dayMonth = rootView.findViewById(R.id.tv_month);

        meditationScheme = rootView.findViewById(R.id.tv_scheme_meditation);
        dayScheme = rootView.findViewById(R.id.tv_scheme_day);
        nightScheme = rootView.findViewById(R.id.tv_scheme_night);

        meditationReportNum = rootView.findViewById(R.id.tv_meditation_report_num);
        meditationTime = rootView.findViewById(R.id.tv_time_meditation);
        meditationMonth = rootView.findViewById(R.id.tv_month_meditation);

        // Sizes are raw pixels scaled by AppState.screenScale. With a scale of 2, numbers are
        // 98 px and labels 70 px.
        nightReportNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);
        nightTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);


        nightTimeTitle = rootView.findViewById(R.id.tv_time_title_night);
        nightSchemeName = rootView.findViewById(R.id.tv_night_scheme_name);
        tv2 = rootView.findViewById(R.id.tv_2);

        meditationScheme.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        dayScheme.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        nightScheme.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);

        nightTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        nightSchemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);

        timeTitle = rootView.findViewById(R.id.tv_time_title);
        schemeName = rootView.findViewById(R.id.tv_scheme_name);
        label1 = rootView.findViewById(R.id.tv_1);

        timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        schemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);

        dayReportNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);
        dayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);

        meditationTimeTitle = rootView.findViewById(R.id.tv_time_title_meditation);
        meditationSchemeName = rootView.findViewById(R.id.tv_meditation_scheme_name);
        label3 = rootView.findViewById(R.id.tv_3);

        meditationTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        meditationSchemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);
        label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 35);

        meditationReportNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);
        meditationTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.screenScale * 49);


        nightReportLayout = rootView.findViewById(R.id.rl_night_report);
        dayReportLayout = rootView.findViewById(R.id.rl_day_report);
        meditationReportLayout = rootView.findViewById(R.id.rl_meditation_report);
        myDeviceLayout = rootView.findViewById(R.id.ll_my_device);
        helperDeviceLayout = rootView.findViewById(R.id.ll_helper_device);
        guideVideoLayout = rootView.findViewById(R.id.ll_guide_video);
        suggestionLayout = rootView.findViewById(R.id.ll_suggestion);
        systemSettingLayout = rootView.findViewById(R.id.ll_system_setting);
        userSexImage = rootView.findViewById(R.id.img_user_sex);

        // This fragment is the one click listener for all nine targets; onClick tells them apart
        // by view id.
        myInfoText.setOnClickListener(this);
        nightReportLayout.setOnClickListener(this);
        dayReportLayout.setOnClickListener(this);
        meditationReportLayout.setOnClickListener(this);
        myDeviceLayout.setOnClickListener(this);
        helperDeviceLayout.setOnClickListener(this);
        guideVideoLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        systemSettingLayout.setOnClickListener(this);

        nameText = rootView.findViewById(R.id.tv_name);
        ageText = rootView.findViewById(R.id.tv_age);
        genderImage = rootView.findViewById(R.id.iv_gender);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every target except the profile text opens MySettingActivity with a page_type extra: my
        // device 1, helper device 2, system setting 3, guide video 4, suggestion 5, day report 6,
        // night report 7, meditation report 8. Other ids are ignored.
        switch (v.getId()) {
            case R.id.tv_my_info:
                startActivity(new Intent(getActivity(), PersonDetailActivity.class));
                break;
            case R.id.rl_night_report:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 7));
                break;
            case R.id.rl_day_report:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 6));
                break;
            case R.id.rl_meditation_report:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 8));
                break;
            case R.id.ll_my_device:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 1));
                break;
            case R.id.ll_helper_device:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 2));
                break;
            case R.id.ll_guide_video:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 4));
                break;
            case R.id.ll_suggestion:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 5));
                break;
            case R.id.ll_system_setting:
                startActivity(new Intent(getActivity(), MySettingActivity.class)
                        .putExtra("page_type", 3));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes. rootView and userInfo therefore
        // persist, and onCreateView reuses the old view unless the activity was recreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null || rootView.getContext() != inflater.getContext()) {
            // Inflated without a parent; the fragment framework attaches the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_my_account, null);
        } else {
            // A reused view may still hang on the container of the previous hierarchy, and adding
            // a view that already has a parent throws, so it is detached first.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    /**
     * Creates the fragment without arguments; everything it shows comes from the network load.
     */
    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }


    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
