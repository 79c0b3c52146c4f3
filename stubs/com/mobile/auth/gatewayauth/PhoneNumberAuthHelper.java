/* Stand-in for the carrier one-key auth SDK's PhoneNumberAuthHelper (SDK and carrier gateway not served): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

/**
 * The carrier gateway is not reachable here, so this stand-in shows no auth page: a token request
 * reads the SIM's own number and answers at once on the main thread, code 600000 with the token
 * "gateway:NUMBER" (the server stand-in takes the number from it), or 600007 when the phone has
 * no readable number. The page settings are kept but not drawn.
 */
public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_NO_NUMBER = "600007";
    public static final String TOKEN_PREFIX = "gateway:";

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    /** True when this phone has a number that a token can be made for. */
    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(localNumber());
    }

    public void userControlAuthPageCancel() {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    /** Answers through the listener that is set when the answer is delivered. */
    public void getLoginToken(Context context, int timeoutMillis) {
        String number = localNumber();
        TokenRet ret = new TokenRet();
        if (TextUtils.isEmpty(number)) {
            ret.setCode(CODE_NO_NUMBER);
            ret.setMsg("no phone number on this device");
        } else {
            ret.setCode(CODE_SUCCESS);
            ret.setMsg("ok");
            ret.setToken(TOKEN_PREFIX + number);
        }
        if (reporter.isLoggerEnable()) {
            Log.d(TAG, "getLoginToken: " + ret.getCode());
        }
        String json = ret.toJsonString();
        boolean success = CODE_SUCCESS.equals(ret.getCode());
        mainHandler.post(() -> {
            TokenResultListener current = listener;
            if (current == null) {
                return;
            }
            if (success) {
                current.onTokenSuccess(json);
            } else {
                current.onTokenFailed(json);
            }
        });
    }

    /** The SIM's number without "+86" or spaces, or null when it cannot be read. */
    private String localNumber() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replace(" ", "").replace("-", "");
            if (number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
