/*
 * Holds six string fields with matching getters and setters and no other logic; nothing is parsed
 * or validated, so callers receive exactly what was set, null included.
 */
package com.cyteria.net.bean;

/**
 * Has no toString override, so printing an instance gives Object's class-name-and-hash form.
 */
public class CheckUpdateBean {
    private String versionName;
    /**
     * Held as a String, not a number, so any numeric comparison needs the caller to parse it
     * first.
     */
    private String versionNum;
    private String versionStatus;
    private String versionText;
    private String versionType;
    private String versionUrl;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public String getVersionText() {
        return versionText;
    }

    public String getVersionType() {
        return versionType;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
    }

    public void setVersionText(String versionText) {
        this.versionText = versionText;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
