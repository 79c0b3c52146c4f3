/*
 * Shows and edits the signed-in user's profile: each time the screen starts, it fetches the
 * profile from the server into userInfo and redraws the views on the UI thread. An edit to name,
 * gender or birthday is written into a text view first; isInputValid then copies the views back
 * into userInfo, and only if every field passes does updateUserInfo send it and redraw from the
 * server's reply. The screen also opens phone binding, runs a WechatAuthHelper authorization whose
 * code is sent with an account-type choice, and logs out by releasing BrainStateManager, blanking
 * the MMKV-stored user fields and handing off to AccountManager. userInfo is null until a fetch
 * succeeds, so each edit path checks it before use.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.BindInfoBean;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.valnotix.sleep.view.CustomDatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.InputDialog;
import unnamed.LoginSession;
import unnamed.SingleChoiceDialog;
import unnamed.WechatAuthHelper;

/**
 * Text views are the working copy of the profile during editing; userInfo is rebuilt from them
 * only at validation time.
 */
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView accountText,wechatNameText,bindWechatText,bindPhoneText;
    private TextView nameText;//姓名
    private TextView ageText;//年龄
    private TextView genderText;//性别
    private TextView registerTimeText;//注册时间
    private TextView logoutText;//退出登录
    private ImageView photoView;//头像

    private LinearLayout nameLayout;
    private LinearLayout genderLayout;
    private LinearLayout ageLayout;
    private LinearLayout wechatLayout;

    /**
     * Server copy of the profile, replaced by each fetch or update reply and changed in place by
     * isInputValid and onBirthdayPicked before being sent; a reply with no data sets it to null.
     */
    private NewUserBean userInfo;
    /**
     * Authorization code from the last successful request, kept so both account-choice dialog
     * buttons can send it later.
     */
    private String wechatCode;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);
        initToolbar(getString(R.string.str_person_details));
        initBack();
        initView();
        initData();
    }

    /**
     * Refetching in onStart rather than only in onCreate means coming back from BindPhoneActivity
     * redraws the screen with fresh server data.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchUserInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        accountText = findViewById(R.id.tv_account);
        nameText = findViewById(R.id.tv_name);
        genderText = findViewById(R.id.tv_gender);
        ageText = findViewById(R.id.tv_age);
        registerTimeText = findViewById(R.id.tv_register_time);
        photoView = findViewById(R.id.iv_user_photo);
        nameLayout = findViewById(R.id.layout_name);
        genderLayout = findViewById(R.id.layout_gender);
        ageLayout = findViewById(R.id.layout_age);
        wechatLayout = findViewById(R.id.ll_wechat);
        wechatNameText = findViewById(R.id.tv_wechat);
        bindWechatText = findViewById(R.id.tv_bind_wechat);
        bindPhoneText = findViewById(R.id.tv_bind_phone);
        logoutText = findViewById(R.id.tv_login_out);

        nameLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        bindPhoneText.setOnClickListener(this);
        bindWechatText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_name://昵称

                showNameInputDialog();

                break;
            case R.id.layout_gender://性别
                // Index 0 is preselected unless the stored gender is "F", which selects 1; with no
                // profile loaded yet the dialog still opens at 0.
                int checked = 0;
                if (userInfo != null && TextUtils.equals(userInfo.getMemberGender(), "F")) {
                    checked = 1;
                }
                new SingleChoiceDialog(context, "请选择性别", checked, new SingleChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onChoice(String result) {
                        new StringBuilder().append("性别 = ").append(result);
                        // The chosen label goes into genderText because isInputValid reads gender
                        // from that view, not from the dialog result.
                        genderText.setText(result);
                        if (isInputValid()) {
                            updateUserInfo();
                        }
                    }
                }).show();

                break;
            case R.id.layout_age://年龄
                if (userInfo == null) {
                    showToast("用户信息获取失败");
                    return;
                }
                // The current time is both the picker's upper bound and its starting selection, so
                // birthdays from 1900-01-01 up to now can be picked; the time columns are hidden,
                // so only the date part matters.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                CustomDatePickerDialog dialog = new CustomDatePickerDialog(context, "请选择年龄",
                        this::onBirthdayPicked, "1900-01-01 00:00", now);
                dialog.setTimeVisible(false);
                dialog.setLoop(true);
                dialog.show(now);
                break;

            case R.id.tv_bind_wechat:
                requestWechatBind();
                break;
            case R.id.tv_bind_phone:
                openBindPhone();
                break;
            case R.id.tv_login_out:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Releases brain-state resources first, then blanks the stored user fields, then lets
     * AccountManager finish the logout; the dialog result string is not used.
     */
    private void onLogoutConfirmed(String result) {

        BrainStateManager.getInstance().release();

        clearSavedUser();
        AccountManager.getInstance().logout(context);
    }

    private void onBirthdayPicked(String result) {
        // Age is computed by TimeUtil from the picked date and shown as plain digits, because
        // isInputValid parses ageText back into memberAge with Integer.parseInt.
        int age = TimeUtil.getAgeByDate(result);
        ageText.setText(age + "");
        userInfo.setMemberBirthday(result);
        if (isInputValid()) {
            updateUserInfo();
        }
        new StringBuilder().append("时间 = ").append(result).toString();
    }

    /**
     * Validates name, then gender, then age, writing each into userInfo as it passes, so a failure
     * can leave earlier fields already updated. Example: name "Li", gender text equal to the
     * female string, empty age text: memberName becomes "Li" and memberGender "F", then the age
     * toast shows and false is returned. Gender text must exactly match the male or female
     * resource string; anything else is rejected.
     */
    private boolean isInputValid() {
        if (userInfo == null) {
            showToast("用户信息获取失败");
            return false;
        }
        String name = nameText.getText().toString().trim();
        String sex = genderText.getText().toString().trim();
        String age = ageText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.str_name_null_hint));
            return false;
        } else {
            userInfo.setMemberName(name);
        }
        if (TextUtils.isEmpty(sex)) {
            showToast(getString(R.string.str_sex_null_hint));
            return false;
        } else if (!(sex.equals(getString(R.string.male)) || sex.equals(getString(R.string.female)))) {
            showToast(getString(R.string.str_sex_input_hint));
            return false;
        } else {
            if (sex.equals(getString(R.string.male))) {
                userInfo.setMemberGender("M");
            } else {
                userInfo.setMemberGender("F");
            }
        }
        if (TextUtils.isEmpty(age)) {
            showToast(getString(R.string.str_age_null_hint));
            return false;
        } else {
            userInfo.setMemberAge(Integer.parseInt(age));
        }
        return true;
    }

    /**
     * Token, name, gender, birthday and phone are reset to empty strings, age to 0 and user id to
     * 0L.
     */
    private void clearSavedUser() {
        MMKVUtil.saveToken("");
        MMKVUtil.saveName("");
        MMKVUtil.saveAge(0);
        MMKVUtil.saveGender("");
        MMKVUtil.saveBirthday("");
        MMKVUtil.saveUserId(0L);
        MMKVUtil.savePhoneNo("");
    }


    /**
     * Each callback hides the loading indicator through runOnUiThread; the success path then
     * parses the reply and redraws only when it carries a profile.
     */
    public void fetchUserInfo() {
        showLoading("", true);
        AccountApi.getUserInfo(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                new StringBuilder().append("onSuccess: ").append(s);
                runOnUiThread(() -> showLoading("", false));
                // The TypeToken keeps the full generic type ReturnData<NewUserBean>; a plain class
                // literal would lose the NewUserBean parameter, and Gson could not build the
                // nested bean.
                Type type = new TypeToken<ReturnData<NewUserBean>>() {
                }.getType();
                Gson gson = new Gson();
                ReturnData<NewUserBean> data = gson.fromJson(s, type);
                userInfo = data.getData();
                // userInfo has already been overwritten with null here, so later edits stop at the
                // "user info failed" toast until a fetch succeeds.
                if (userInfo == null) {
                    ToastUtil.showShortToast("用户信息为空");
                    return;
                }
                refreshUserInfo();

            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> showLoading("", false));
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                runOnUiThread(() -> showLoading("", false));
                ToastUtil.showShortToast("访问超时失败，请检查网络连接");
            }
        });
    }

    private void refreshUserInfo() {
        // Redraws are always posted to the UI thread because HTTP callbacks call this method.
        runOnUiThread(this::updateUI);
    }

    private void updateUI() {

        new StringBuilder().append("updateUI: ").append(userInfo.toString());
        String name = getString(R.string.str_unknown);

        //判断其他登录状态
        if(TextUtils.equals(userInfo.getWechatName(), "null") || TextUtils.isEmpty(userInfo.getWechatName())){
            wechatNameText.setVisibility(View.GONE);
            bindWechatText.setVisibility(View.VISIBLE);
        }else{
            bindWechatText.setVisibility(View.GONE);
            wechatNameText.setVisibility(View.VISIBLE);
            wechatNameText.setText(userInfo.getWechatName());
        }

        if(TextUtils.equals(userInfo.getMemberMobile(), "null") || TextUtils.isEmpty(userInfo.getMemberMobile())){
            accountText.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.VISIBLE);
        }else{
            bindPhoneText.setVisibility(View.GONE);
            accountText.setVisibility(View.VISIBLE);
            accountText.setText(userInfo.getMemberMobile());
        }

        name = userInfo.getMemberName();
        nameText.setText(name);
        String gender;
        // Any gender other than "M", including null, is shown as female with the woman avatar.
        if (TextUtils.equals(userInfo.getMemberGender(), "M")) {
            photoView.setImageResource(R.mipmap.ic_user_man_online);
            gender = getString(R.string.male);
        } else {
            photoView.setImageResource(R.mipmap.ic_user_woman_online);
            gender = getString(R.string.female);
        }
        genderText.setText(gender);
        int age = userInfo.getMemberAge();
        ageText.setText(age + "");
        // The server's create time is parsed and reformatted by TimeUtil; an empty or null result
        // is shown as an empty string.
        String registerTime = TimeUtil.formatTimeWithYMD2(TimeUtil.parseTime(userInfo.getCreateTime()));
        if (TextUtils.isEmpty(registerTime)) {
            registerTime = "";
        }
        registerTimeText.setText(registerTime);

    }

    private void showLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_logout_tips, null);
        // Only the confirm button gets a callback; the cancel callback is null.
        new CustomViewDialog(this).show(view, "取消", "确定", null, result -> {
            onLogoutConfirmed(result);
        });
    }


    /**
     * 跳转绑定手机号界面
     */
    private void openBindPhone(){
        Intent intent = new Intent(PersonDetailActivity.this, BindPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * Loading is shown only when requestAuth returns true. A successful authorization leaves it
     * showing until the bind request finishes; cancel and denial hide it themselves.
     */
    private void requestWechatBind() {
        boolean ok = WechatAuthHelper.requestAuth(new WechatAuthHelper.WechatAuthCallback() {
            @Override
            public void onSuccess(String code) {
                wechatCode = code;
                showAccountChoose();
            }
            @Override
            public void onCancel() {
               runOnUiThread(() ->{
                   showLoading("", false);
                   ToastUtil.showShortToast("操作取消");
               });

            }
            @Override
            public void onDenied() {
                runOnUiThread(() ->{
                    showLoading("", false);
                    ToastUtil.showShortToast("请求被拒绝");
                });
            }
        });
        if (ok) {
            showLoading("", true);
        }
    }

    private void showAccountChoose() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_choose, null);
        // The first button, "手机账号", sends type 0 through onPhoneAccountChosen; the second, "微信账号",
        // sends type 1.
        new CustomViewDialog(this).show(view, "手机账号", "微信账号", this::onPhoneAccountChosen, result -> {
            bindWechatAccount(wechatCode, 1);
        });
    }

    private void onPhoneAccountChosen(String result) {
        bindWechatAccount(wechatCode, 0);
    }

    /**
     * On success, the reply's data holds a new access token and expiry. These are copied into
     * AppState, MMKV and LoginSession before the profile is refetched, so the fetch and later
     * requests use the new token.
     */
    private void bindWechatAccount(String wechatCode, int type){
        BindInfoBean bindInfoBean = new BindInfoBean();
        bindInfoBean.setWechatCode(wechatCode);
        bindInfoBean.setType(type);
        AccountApi.bindWechat(bindInfoBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                boolean bound = false;
                try {
                    JSONObject object = new JSONObject(s);

                    new StringBuilder().append("onSuccess: ").append(s);

                    //登录成功
                    String result = object.getString("data");
                    JSONObject obj = new JSONObject(result);
                    AppState.accessToken = obj.getString("accessToken");
                    // A missing accessToken or expiredAt throws JSONException, so bound stays
                    // false and the "data error" toast is shown.
                    AppState.expiredAt = obj.getLong("expiredAt");

                    MMKVUtil.saveToken(AppState.accessToken);
                    MMKVUtil.saveTokenExpired(AppState.expiredAt);

                    new StringBuilder().append("onSuccess: ").append(AppState.accessToken);

                    LoginSession.setToken(AppState.accessToken);

                    // Refetching makes the WeChat name and phone rows reflect the new binding.
                    fetchUserInfo();
                    bound = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("数据异常");

                } finally {
                    // The finally block runs whether or not parsing threw. The loading hide happens
                    // in both cases; the "绑定成功" toast only when parsing completed.
                    final boolean ok = bound;
                    runOnUiThread(() ->{
                        if (ok) {
                            onBindSuccess();
                        } else {
                            showLoading("", false);
                        }
                    });
                }
            }

            private void onBindSuccess() {
                ToastUtil.showShortToast("绑定成功");
                showLoading("", false);
            }

            @Override
            public void onError(int code, String msg) {
                new StringBuilder().append("onError: ").append(msg);
                runOnUiThread(() ->{
                    onBindError();
                    ToastUtil.showShortToast(msg);
                });
            }

            private void onBindError() {
                showLoading("", false);
            }

            // A transport failure only hides the loading indicator; no toast is shown.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                runOnUiThread(() ->{
                    onBindTimeout();
                });
            }

            private void onBindTimeout() {
                showLoading("", false);
            }
        });

    }


    /**
     * The dialog is prefilled with the current name; empty input is ignored, so the name cannot be
     * cleared this way.
     */
    private void showNameInputDialog() {
        new InputDialog(context).showInput(getString(R.string.str_input_name), nameText.getText().toString(), new InputDialog.InputCallback() {
            @Override
            public void onInput(String result) {
                if (!TextUtils.isEmpty(result)) {
                    nameText.setText(result);
                    if (isInputValid()) {
                        updateUserInfo();
                    }
                }
            }
        });
    }

    /**
     * Sends the whole userInfo, not only the changed field. The reply replaces userInfo, and name,
     * gender and age are cached in MMKV before the views are redrawn.
     */
    private void updateUserInfo(){
        AccountApi.updateUserInfo(userInfo, new HTTPUtil.IResponseCallBack() {

            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<ReturnData<NewUserBean>>() {
                }.getType();
                Gson gson = new Gson();
                ReturnData<NewUserBean> data = gson.fromJson(s, type);
                userInfo = data.getData();
                if (userInfo == null) {
                    ToastUtil.showShortToast("用户信息更新失败");
                    return;
                }
                ToastUtil.showShortToast(getString(R.string.str_save_success));
                MMKVUtil.saveName(userInfo.getMemberName());
                MMKVUtil.saveGender(userInfo.getMemberGender());
                MMKVUtil.saveAge(userInfo.getMemberAge());
                refreshUserInfo();

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.showShortToast("访问超时失败，请检查网络连接");
            }
        });
    }



}
