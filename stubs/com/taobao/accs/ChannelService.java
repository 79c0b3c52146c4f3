/* Stand-in for ACCS's ChannelService (Aliyun/Taobao ACCS SDK, not served): only the members this app calls. */
package com.taobao.accs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The channel service. a() gives the running instance (null when none runs).
 */
public class ChannelService extends Service {

    private static ChannelService instance;

    public static Service a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Helper service that is started beside the channel service. a(ks) gives the context it was
     * created with, b() the running instance.
     */
    public static class KernelService extends Service {

        private static KernelService instance;
        private Context context;

        public static Context a(KernelService kernelService) {
            return kernelService.context;
        }

        public static Service b() {
            return instance;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            context = getApplicationContext();
            instance = this;
        }

        @Override
        public void onDestroy() {
            if (instance == this) {
                instance = null;
            }
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
