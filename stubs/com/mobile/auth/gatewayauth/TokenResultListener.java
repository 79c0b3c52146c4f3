/* Stand-in for the carrier one-key auth SDK's TokenResultListener (SDK not served): only the members this app calls. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
