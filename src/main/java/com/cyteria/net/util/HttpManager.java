/*
 * Holds one Retrofit instance, built when the class loads, and creates service interfaces from it
 * with 20-second connect, read and write timeouts. The base URL is read from MMKVUtil only at that
 * moment and is not checked with isIP. Later changes to the stored IP or port therefore do not
 * reach services made here, unlike HTTPUtil, which rebuilds its client on every call.
 */
package com.cyteria.net.util;

import com.cyteria.common.util.MMKVUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    public final static String TAG = HttpManager.class.getName() + ":";
    private final static Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl("http://" + MMKVUtil.getServiceIp() + ":" + MMKVUtil.getServicePort() + "/")
            .client(initOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    /**
     * @param service service，是我们自己创建的一个接口类
     * @return 返回T类型，即向我们创建的那个接口类中填入的类
     */
    public static <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    private static OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时时间
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        return builder.build();
    }
}
