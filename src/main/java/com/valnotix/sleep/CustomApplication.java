package com.valnotix.sleep;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.MMKVUtil;
import com.tencent.mmkv.MMKV;

/**
 * The application class named in the manifest. Every activity casts getApplication() to it.
 */
public class CustomApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKVUtil's store must exist before the first activity reads the language or the token.
        MMKV.initialize(this);
        MMKVUtil.init();
    }
}
