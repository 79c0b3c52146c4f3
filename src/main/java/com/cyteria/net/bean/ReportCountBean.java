package com.cyteria.net.bean;

/**
 * One report counter of the user profile: how many reports of a kind, their total duration in
 * seconds (a numeric string) and the time of the first one.
 */
public class ReportCountBean {
    private long total;
    private String duration;
    private String startDate;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "ReportCountBean{total=" + total + ", duration='" + duration + "', startDate='" + startDate + "'}";
    }
}
