package com.xdk.sleep;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xdk.sleep.wxapi.WXEntryActivity;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;

import unnamed.WechatAuthHelper;

/**
 * The WeChat app, which is not installed under Robolectric, as the OpenSDK's IWXAPI sees it: it takes the app's auth
 * request, and its answer comes back as the SDK delivers one, an intent to the app's WXEntryActivity.
 */
public final class WeChatApp {
    public static BaseReq lastRequest;

    private WeChatApp() {
    }

    /** Puts this WeChat in place of the one HomeActivity registers. */
    public static void install() {
        lastRequest = null;
        WechatAuthHelper.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendReq":
                            lastRequest = (BaseReq) args[0];
                            return true;
                        case "handleIntent":
                            Bundle extras = ((Intent) args[0]).getExtras();
                            if (extras == null) return false;
                            ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(extras));
                            return true;
                        case "getWXAppSupportAPI":
                            return 0;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
    }

    /** The user's answer on WeChat's auth page: errCode 0 with the code that names the WeChat user, or -2 (cancel). */
    public static void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = lastRequest instanceof SendAuth.Req ? ((SendAuth.Req) lastRequest).state : null;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();
    }
}
