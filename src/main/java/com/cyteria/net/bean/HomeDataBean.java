/*
 * Combines one HomePageSleepDataBean with two lists of NewSchemeBean, exposed through plain
 * accessors that store and return the references as given, so the lists may be null or shared with
 * the caller.
 */
package com.cyteria.net.bean;

import java.util.List;

public class HomeDataBean {
    private List<NewSchemeBean> defaultSleepList;
    private HomePageSleepDataBean sleep;
    private List<NewSchemeBean> sleepList;

    public List<NewSchemeBean> getDefaultSleepList() {
        return defaultSleepList;
    }

    public HomePageSleepDataBean getSleep() {
        return sleep;
    }

    public List<NewSchemeBean> getSleepList() {
        return sleepList;
    }

    public void setDefaultSleepList(List<NewSchemeBean> defaultSleepList) {
        this.defaultSleepList = defaultSleepList;
    }

    public void setSleep(HomePageSleepDataBean sleep) {
        this.sleep = sleep;
    }

    public void setSleepList(List<NewSchemeBean> sleepList) {
        this.sleepList = sleepList;
    }
}
