/* Stand-in for ACCS's TaoBaseService (Aliyun/Taobao ACCS SDK, not served): only the members this app calls. */
package com.taobao.accs.base;

import android.app.Service;

/**
 * Base of the services that receive ACCS data.
 */
public abstract class TaoBaseService extends Service {

    /**
     * Extra values that travel with a request or a received message.
     */
    public static class ExtraInfo {
    }
}
