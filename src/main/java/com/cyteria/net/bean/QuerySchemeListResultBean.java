/*
 * Holds a paged scheme answer: the total count and the current page's list, with getters, setters
 * and toString.
 */
package com.cyteria.net.bean;

import java.util.List;

/**
 * One page of sleep schemes with the total number of schemes that matched.
 */
public class QuerySchemeListResultBean {

    /**
     * Counts all matching schemes. With 25 matches and pages of 20, the second page holds 5 items
     * and this is still 25.
     */
    private long totalCount;
    private List<NewSchemeBean> data;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<NewSchemeBean> getData() {
        return data;
    }

    public void setData(List<NewSchemeBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuerySchemeListResultBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
