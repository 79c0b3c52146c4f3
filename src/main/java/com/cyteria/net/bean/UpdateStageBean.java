/*
 * Pairs a report id with a list of integer stage codes, stored and returned by reference with no
 * check on either; nothing here says what each integer means.
 */
package com.cyteria.net.bean;

import java.util.List;

public class UpdateStageBean {

    private String sleepReportId;
    private List<Integer> sleepStageList;

    public String getSleepReportId() {
        return sleepReportId;
    }

    public List<Integer> getSleepStageList() {
        return sleepStageList;
    }

    public void setSleepReportId(String sleepReportId) {
        this.sleepReportId = sleepReportId;
    }

    public void setSleepStageList(List<Integer> sleepStageList) {
        this.sleepStageList = sleepStageList;
    }
}
