/*
 * Holds a paged report answer: the total count and the current page's list, with getters, setters
 * and toString.
 */
package com.cyteria.net.bean;

import java.util.List;

/**
 * One page of sleep reports with the total number of reports that matched.
 */
public class QueryReportListResultBean {

    private long totalCount;
    /**
     * Stays null until set, so an answer without a list gives null, not an empty list.
     */
    private List<ReportResponseBean> data;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<ReportResponseBean> getData() {
        return data;
    }

    public void setData(List<ReportResponseBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QueryReportListResultBean{" +
                "totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }
}
