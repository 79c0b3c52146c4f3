/*
 * Holds a paged device answer: the total count and the current page's list, with getters, setters
 * and toString.
 */
package com.cyteria.net.bean;

import java.util.List;

/**
 * One page of devices with the total number of devices that matched.
 */
public class QueryDeviceListResultBean {

    /**
     * Counts matches over all pages. With 45 matches and pages of 20, it is 45 while data holds
     * 20.
     */
    private long totalCount;
    private List<DeviceBean> data;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<DeviceBean> getData() {
        return data;
    }

    public void setData(List<DeviceBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QueryDeviceListResultBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
