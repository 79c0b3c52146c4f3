/*
 * Holds five private values, an id, an sms string, a user id, a phone number and a remark,
 * reachable only through the accessor pairs.
 */
package com.valnotix.sleep.bean;

/**
 * Unlike the other beans, the fields are private; on a new instance id is 0 and the four strings
 * are null.
 */
public class SmsLoginBean {
    private int id;
    private String sms;
    private String user_Id;
    private String phoneNumber;
    private String remark;

    public int getId() {
        return id;
    }

    public String getSms() {
        return sms;
    }

    public String getUser_Id() {
        return user_Id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
