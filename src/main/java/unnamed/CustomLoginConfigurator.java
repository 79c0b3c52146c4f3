/*
 * Sets up the one-key phone-number login page through the PhoneNumberAuthHelper held by the base
 * class. configure() first registers a UI click listener that reacts to the helper's event codes.
 * It then clears earlier XML and view registrations and adds two custom XML layouts: a portrait
 * page with a back button, and a row of other login options. Last, it applies the page's text,
 * colour, position and image settings. The hosting activity must be a OneKeyLoginActivity for the
 * WeChat option to work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.cyteria.common.base.BaseApplication;
import com.valnotix.sleep.flex2.login.activity.LoginActivity;
import com.valnotix.sleep.flex2.onekeylogin.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.xdk.sleep.R;

import org.json.JSONException;
import org.json.JSONObject;

//登录配置
public class CustomLoginConfigurator extends AuthHelperBase {
    public final String configName;

    /**
     * Passes the activity and helper to the base class, whose context, activity and authHelper
     * fields the rest of this class uses.
     */
    public CustomLoginConfigurator(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        configName = "CustomXmlConfig";
    }

    @Override
    public void configure() {
        authHelper.setUIClickListener(new AuthUIControlClickListener() {

            @Override
            public void onClick(String code, Context context, String jsonObj) {

                // Starts from an empty object, so a null, empty or malformed payload still leaves
                // a usable JSONObject whose optBoolean lookups give false.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException ignored) {
                    jsonObject = new JSONObject();
                }
                // Switching on a String throws NullPointerException if code is null; codes not
                // listed here are ignored.
                switch (code) {
                    case "700002":

                        // A missing isChecked counts as false, so the toast also shows when the
                        // payload lacks that key.
                        if (!jsonObject.optBoolean("isChecked")) {
                            Toast.makeText(CustomLoginConfigurator.this.context, R.string.custom_toast, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // This code, 700011 and 700000 all do the same thing: close the auth page,
                    // then finish the hosting activity.
                    case "700010":
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;


                    case "700011":
                        //关闭页面
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    case "700000":
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    case "700003": //checkbox状态发生改变
                        new StringBuilder().append("checkbox状态变为").append(jsonObject.optBoolean("isChecked"));

                        break;
                    case "700004": //点击协议栏返回参数：协议链接的名称name和链接url
                        new StringBuilder().append("点击协议，name: ").append(jsonObject.optString("name")).append(", url: ").append(jsonObject.optString("url"));
                        break;
                }
            }
        });

        // Runs before the add calls below, so these removals cannot drop the layouts registered in
        // this call.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        // Android 8.0 (version code O) gets SCREEN_ORIENTATION_BEHIND and every other version gets
        // sensor portrait. The value is applied through setScreenOrientation at the end of the UI
        // config.
        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        //竖版
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The back button only quits the login page; unlike the close codes
                        // handled above, it does not finish the activity.
                        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                            }
                        });
                    }
                }).build());
//登录方式
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_login_others, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                        // Casts the host activity, so a configurator built with any other Activity
                        // type throws ClassCastException on this tap.
                        findViewById(R.id.tv_login_wechat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((OneKeyLoginActivity) activity).startWechatAuth();
                            }
                        });

                        findViewById(R.id.tv_login_other).setOnClickListener(view1 -> navigateToLogin(view1));
                    }

                    // Starts LoginActivity first, then quits the auth page and finishes the
                    // current activity, so the new screen is already launched when this one
                    // closes.
                    private void navigateToLogin(View view) {
                        // 创建 Intent
                        Intent intentToLogin = new Intent(activity, LoginActivity.class);
                        // 启动登录 Activity
                        activity.startActivity(intentToLogin);
                        authHelper.quitLoginPage();
                        //关闭当前的Activity
                        activity.finish();
                    }


                }).build());

        // Sets the two agreement links and their surrounding text. It sets sizes, colours and
        // vertical offsets for the number, slogan, login button and agreement area. It hides the
        // navigation bar, logo and account switch, and keeps the slogan and checkbox visible, with
        // the checkbox starting unchecked. It loads the checkbox images from the application
        // context, makes the status bars transparent, and names the animations and background
        // images by resource-name strings.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", "http://203.0.113.10/privacy.html")  //协议1
                .setAppPrivacyTwo("《隐私政策》", "http://203.0.113.10/privacy.html")

                .setPrivacyBefore("同意")
                .setPrivacyEnd("并使用本机号码登录")

                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#FF0198AB"))  // 链接内容的颜色
                .setSloganTextSizeDp(11)  // logo下符号描述的文字大小

                .setSloganOffsetY(245)
                .setNumFieldOffsetY(200)

                .setNumberSizeDp(30)
                .setNumberColor(0xFFFFFFFF)

                .setLogBtnText("本机号码一键登录")  //登录按钮的文字
                .setLogBtnOffsetY(325)
                .setLogBtnHeight(43) //按钮高度
                .setPrivacyMargin(25)
                .setPrivacyOffsetY(400)


                .setUncheckedImgDrawable(AppCompatResources.getDrawable(BaseApplication.getAppContext(), R.mipmap.icon_no_checked))
                .setCheckedImgDrawable(AppCompatResources.getDrawable(BaseApplication.getAppContext(), R.mipmap.icon_checked))

                .setProtocolGravity(Gravity.NO_GRAVITY) // 协议文字对齐方式

                .setProtocolLayoutGravity(Gravity.CENTER) // 协议按钮(含文字) 在布局中的对齐方式
                .setSwitchAccHidden(true)

                .setNavHidden(true)
                .setLogoHidden(true) //隐藏 logo
                .setSloganHidden(false)

                .setPrivacyState(false)
                .setCheckboxHidden(false)

                // 状态栏相关配置（可见性、浅色、透明度、颜色）
                .setLightColor(true) //浅色主题

                //webview 相关
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSizeDp(20)


                .setAuthPageActIn("in_activity", "out_activity")  // 设置授权页面的进场及出场的动画
                .setAuthPageActOut("in_activity", "out_activity")

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")   // 运营商协议的前缀、后缀

                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")

                .setLogBtnBackgroundPath("login_btn_bg") //登录按钮的背景

                .setScreenOrientation(screenOrientation)

                .create());
    }
}
