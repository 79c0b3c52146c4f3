/* Stand-in for the carrier one-key auth SDK's AuthUIConfig (SDK not served): keeps the auth page settings this app gives. */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's AuthUIConfig, from which the auth page is laid out, this one only records each
 * setter's arguments in a map for get, and nothing draws a page from them; create copies that map
 * into a read-only one, so later setter calls on the same Builder leave an already built config
 * unchanged, and a setter called twice keeps only its last value.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /** A setting by its builder name without "set", e.g. "LogBtnText"; an array for two-value settings. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("AppPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("AppPrivacyTwo", new Object[]{name, url});
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            values.put("PrivacyBefore", text);
            return this;
        }

        public Builder setPrivacyEnd(String text) {
            values.put("PrivacyEnd", text);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            values.put("AppPrivacyColor", new Object[]{baseColor, linkColor});
            return this;
        }

        public Builder setSloganTextSizeDp(int size) {
            values.put("SloganTextSizeDp", size);
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            values.put("SloganOffsetY", offset);
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            values.put("NumFieldOffsetY", offset);
            return this;
        }

        public Builder setNumberSizeDp(int size) {
            values.put("NumberSizeDp", size);
            return this;
        }

        public Builder setNumberColor(int color) {
            values.put("NumberColor", color);
            return this;
        }

        public Builder setLogBtnText(String text) {
            values.put("LogBtnText", text);
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            values.put("LogBtnOffsetY", offset);
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            values.put("LogBtnHeight", height);
            return this;
        }

        public Builder setPrivacyMargin(int margin) {
            values.put("PrivacyMargin", margin);
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            values.put("PrivacyOffsetY", offset);
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            values.put("UncheckedImgDrawable", drawable);
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            values.put("CheckedImgDrawable", drawable);
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            values.put("ProtocolGravity", gravity);
            return this;
        }

        public Builder setProtocolLayoutGravity(int gravity) {
            values.put("ProtocolLayoutGravity", gravity);
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            values.put("SwitchAccHidden", hidden);
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            values.put("NavHidden", hidden);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            values.put("LogoHidden", hidden);
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            values.put("SloganHidden", hidden);
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            values.put("PrivacyState", checked);
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            values.put("CheckboxHidden", hidden);
            return this;
        }

        public Builder setLightColor(boolean light) {
            values.put("LightColor", light);
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            values.put("WebViewStatusBarColor", color);
            return this;
        }

        public Builder setStatusBarColor(int color) {
            values.put("StatusBarColor", color);
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            values.put("StatusBarUIFlag", flag);
            return this;
        }

        public Builder setWebNavTextSizeDp(int size) {
            values.put("WebNavTextSizeDp", size);
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            values.put("AuthPageActIn", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            values.put("AuthPageActOut", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            values.put("VendorPrivacyPrefix", prefix);
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            values.put("VendorPrivacySuffix", suffix);
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            values.put("PageBackgroundPath", path);
            return this;
        }

        public Builder setLogoImgPath(String path) {
            values.put("LogoImgPath", path);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            values.put("LogBtnBackgroundPath", path);
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            values.put("ScreenOrientation", orientation);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
