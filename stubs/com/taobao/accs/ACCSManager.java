/* Stand-in for ACCS's ACCSManager (Aliyun/Taobao ACCS SDK, not served): only the members this app calls. */
package com.taobao.accs;

/**
 * Holder of the request type that the ACCS interfaces take.
 */
public class ACCSManager {

    /**
     * One request to the ACCS channel (passed through the ACCS interfaces; no member is called).
     */
    public static class AccsRequest {
    }
}
