/* Stand-in for the carrier one-key auth SDK's AuthUIControlClickListener (SDK not served): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
