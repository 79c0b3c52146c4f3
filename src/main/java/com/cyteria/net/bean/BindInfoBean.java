/*
 * Holds four values, three strings and one long, that are read and written only through plain
 * getters and setters with no checks, so any field may be null (or 0 for type) until it is set.
 */
package com.cyteria.net.bean;

public class BindInfoBean {
    private String mobile;
    /**
     * Primitive long, so an unset type reads as 0 rather than null.
     */
    private long type;
    private String verifyCode;
    private String wechatCode;

    public String getMobile() {
        return mobile;
    }

    public long getType() {
        return type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }

    /**
     * Joins every field, including both codes, into one string; null strings print as the text
     * null.
     */
    @Override
    public String toString() {
        return "BindInfoBean{" +
                "mobile='" + mobile + '\'' +
                ", type=" + type +
                ", verifyCode='" + verifyCode + '\'' +
                ", wechatCode='" + wechatCode + '\'' +
                '}';
    }
}
