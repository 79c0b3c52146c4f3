/*
 * Sends JSON POST and query GET requests to the app's server through Retrofit and RxJava, and
 * hands each reply to an IResponseCallBack on the Android main thread. Every helper first checks
 * connectivity, then builds an ApiService whose base URL comes from the IP and port stored in
 * MMKVUtil, read fresh on each call. It passes the static header values from initHeader and
 * setAliPushToken and subscribes. The reply body is parsed as ReturnData: an OK reply goes to
 * onSuccess, a non-OK reply goes through errorResponse, and transport or parsing failures go to
 * the onError overloads.
 */
package com.cyteria.net.util;

import android.text.TextUtils;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.MyLog;
import com.cyteria.common.util.NetUtils;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.R;
import com.cyteria.net.bean.ReturnData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.HttpClientFactory;
import unnamed.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public class HTTPUtil {

    private static final String TAG = "HTTPUtil";
    /**
     * These header values are passed with every request and shared by all callers because they are
     * static. They stay null until initHeader sets them.
     */
    private static String versionNum;
    private static String mobileVersion;
    private static String mobileType;
    /**
     * Starts as an empty string, so requests made before setAliPushToken still pass a non-null
     * value.
     */
    private static String aliDeviceToken = "";
    private static int mCode;

    /**
     * Stores the three header values used by all later requests. Calling it again replaces them
     * for every request made afterwards.
     */
    public static void initHeader(String versionNum, String mobileVersion, String mobileType) {
        HTTPUtil.versionNum = versionNum;
        HTTPUtil.mobileVersion = mobileVersion;
        HTTPUtil.mobileType = mobileType;
    }

    public static void setAliPushToken(String token) {
        HTTPUtil.aliDeviceToken = token;
    }

    public static ApiService getApiService() {
        String url = MMKVUtil.getServiceIp();
        if (!CommonUtil.isIP(url)) {
            url = "192.168.0.0";
        }
        String baseUrl = "http://" + url + ":" + MMKVUtil.getServicePort() + "/";
        // The converter reads and writes Date values with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientFactory.create())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    public static ApiService getApiService(String servicePath) {

        String baseUrl = "http://" + getServicePath(servicePath);
        MyLog.e(TAG, "请求baseUrl：" + baseUrl + ":" + servicePath);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientFactory.create())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    /**
     * Posts param as a JSON body to path under an explicit baseUrl, with no Authorization value.
     * With no network it shows a toast and returns without calling the callback, so a caller
     * waiting on the callback gets no reply. On success the callback receives only the data part
     * of the reply, re-serialized to JSON, not the whole body.
     */
    public static void sendHttpRequest(String baseUrl, String path, String param, final IResponseCallBack callBack) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtil.showLongToast(R.string.str_no_net);
            return;
        }
        MyLog.e(TAG, "请求" + "baseUrl：" + baseUrl);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientFactory.create())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // param is sent as-is; it is not checked here to be valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        // subscribeOn moves the network call to the IO scheduler, and observeOn delivers every
        // Observer method on the main thread, so callbacks may touch the UI.
        apiService.postJson(versionNum, mobileVersion, mobileType, aliDeviceToken, body, path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // With no callback, the body is not read at all.
                        if (callBack == null) return;
                        try {
                            // string() reads the whole body into memory. An IOException here lands
                            // in the catch below and is reported through onError(Throwable).
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            // A reply that is not valid JSON throws here. An empty body makes
                            // fromJson return null, so isOK() throws. Both cases end in
                            // callBack.onError(e).
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                // Only the data field is passed on, turned back into a JSON
                                // string. For example, a reply whose data is a list yields just
                                // that list's JSON, without code or msg.
                                String json = new Gson().toJson(returnData.getData());
                                callBack.onSuccess(json);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP status failures such as 404 or 500 go to onError(int, String) with
                        // the status code and reason. Any other failure, such as a timeout, goes
                        // to onError(Throwable).
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same flow as the baseUrl overload, but the base URL is built from the stored IP
     * and port through getApiService(path). The path and param are logged before sending.
     */
    public static void sendHttpRequest(String path, String param, final IResponseCallBack callBack) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtil.showLongToast(R.string.str_no_net);
            return;
        }
        ApiService apiService = getApiService(path);
        MyLog.e(TAG, "请求path：" + path);
        MyLog.e(TAG, "参数：" + param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        apiService.postJson(versionNum, mobileVersion, mobileType, aliDeviceToken, body, path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callBack == null) return;
                        try {
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                String json = new Gson().toJson(returnData.getData());
                                callBack.onSuccess(json);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns ip:port with no scheme or slash. It uses the same literal fallback as
     * getApiService() when the stored IP fails CommonUtil.isIP.
     */
    private static String getServicePath(String service) {
        String ip = MMKVUtil.getServiceIp();
        if (!CommonUtil.isIP(ip)) {
            ip = "192.168.0.0";
        }
        return ip + ":" + MMKVUtil.getServicePort();
    }

    /**
     * Sends a GET to path, with map as query parameters and a Bearer value built from the stored
     * token. Unlike the sendHttpRequest helpers, onSuccess receives the entire raw reply body, so
     * callers parse ReturnData themselves. Without network it only shows a toast.
     */
    public static void sendHttpGet(String path, final IResponseCallBack callBack, Map<String, String> map) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtil.showLongToast(R.string.str_no_net);
            return;
        }
        // The logged URL uses the raw stored IP, so it can differ from the real base URL when the
        // fallback address is in use.
        MyLog.e(TAG, "请求：" + "http://" + MMKVUtil.getServiceIp() + ":" + MMKVUtil.getServicePort() + "/" + path);
        ApiService apiService = getApiService();
        String bearer = "Bearer " + MMKVUtil.getToken();
        // A null map is replaced by an empty one, so the call sends no query parameters instead of
        // passing null to ApiService.
        if (map == null) {
            map = new HashMap<>();
        }
        apiService.getWithQuery(versionNum, mobileVersion, mobileType, aliDeviceToken, bearer, path, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callBack == null) return;
                        try {
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                callBack.onSuccess(str);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * GET variant in which the caller's method string fills the argument slot that the other
     * overload fills with the Bearer value. The base URL comes from getApiService(path). It
     * returns false only when there is no network, after the toast. True means the request was
     * subscribed, not that it succeeded; the outcome still arrives through the callback.
     */
    public static boolean sendHttpGet(String method, String path, final IResponseCallBack callBack, Map<String, String> map) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtil.showLongToast(R.string.str_no_net);
            return false;
        }
        ApiService apiService = getApiService(path);
        if (map == null) {
            map = new HashMap<>();
        }
        apiService.getWithQuery(versionNum, mobileVersion, mobileType, aliDeviceToken, method, path, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callBack == null) return;
                        try {
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                callBack.onSuccess(str);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return true;
    }

    /**
     * POSTs param as JSON to path, with a Bearer value from the stored token. Unlike the GET and
     * sendHttpRequest helpers, a missing network is reported to a non-null callback as
     * onError(300, no-network text) instead of a toast, so the caller hears back in that case.
     * onSuccess gets the whole raw reply body.
     */
    public static void sendHttpPost(String path, String param, final IResponseCallBack callBack) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            if (callBack != null) {
                callBack.onError(300, BaseApplication.getContext().getString(R.string.str_no_net));
            }
            return;
        }
        ApiService apiService = getApiService();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        String bearer = "Bearer " + MMKVUtil.getToken();
        apiService.postJsonWithAuth(versionNum, mobileVersion, mobileType, aliDeviceToken, bearer, body, path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callBack == null) return;
                        try {
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                callBack.onSuccess(str);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                callBack.onError(e1);
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * POST variant in which mFlag fills the slot that the other overload fills with the Bearer
     * value. method is used both to build the ApiService and as the request path. No-network
     * handling and success results match sendHttpPost(path, param, callBack).
     */
    public static void sendHttpPost(String mFlag, String method, String param, final IResponseCallBack callBack) {
        if (!NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
            if (callBack != null) {
                callBack.onError(300, BaseApplication.getContext().getString(R.string.str_no_net));
            }
            return;
        }
        ApiService apiService = getApiService(method);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        apiService.postJsonWithAuth(versionNum, mobileVersion, mobileType, aliDeviceToken, mFlag, body, method)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callBack == null) return;
                        try {
                            String str = responseBody.string();
                            Type objectType = new TypeToken<ReturnData<?>>() {
                            }.getType();
                            ReturnData<?> returnData = new Gson().fromJson(str, objectType);
                            if (returnData.isOK()) {
                                callBack.onSuccess(str);
                            } else {
                                errorResponse(callBack, returnData);
                            }
                        } catch (Exception e) {
                            callBack.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            try {
                                if (callBack != null)
                                    callBack.onError(exception.code(), exception.message());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                callBack.onError(e1);
                            }
                        } else {
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shared handler for non-OK replies. The callback receives the server's code and msg first,
     * and the event below is posted only after that call returns.
     */
    private static void errorResponse(IResponseCallBack callBack, ReturnData<?> bean) {
        callBack.onError(bean.getCode(), bean.getMsg());
        // code 1000: broadcast event 15 to the rest of the app
        if (TextUtils.equals("1000", bean.getCode() + "")) {
            MessageEvent messageEvent = MessageEvent.create(15);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Receives the outcome of a request on the main thread. onSuccess gets JSON text, either the
     * data part or the whole body depending on the helper. onError(int, String) gets a server,
     * HTTP or no-network code with its message. onError(Throwable) gets transport and parsing
     * failures.
     */
    public static interface IResponseCallBack {
        void onSuccess(String json);

        void onError(int code, String json);

        void onError(Throwable e);
    }
}
