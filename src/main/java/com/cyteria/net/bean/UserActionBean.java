/*
 * Holds the mobile number, password and verification code of one member action as plain Strings
 * with no validation; with no toString override, printing it shows only the class name and hash,
 * never these values.
 */
package com.cyteria.net.bean;

public class UserActionBean {
    private String memberMobile;
    private String memberPassword;
    private String verifyCode;

    public String getMemberMobile() {
        return memberMobile;
    }

    public String getMemberPassword() {
        return memberPassword;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setMemberPassword(String memberPassword) {
        this.memberPassword = memberPassword;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
