package com.valnotix.calendarview.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a calendar: the first month it pages from ({year, month}, month 1-12) and texts
 * shown under given days, keyed "year.month.day".
 */
public class AttrsBean {

    private int[] startDate = {1900, 1};
    private Map<String, String> specifyMap = new HashMap<>();

    public int[] getStartDate() {
        return startDate;
    }

    public void setStartDate(int[] startDate) {
        this.startDate = startDate;
    }

    public Map<String, String> getSpecifyMap() {
        return specifyMap;
    }

    public void setSpecifyMap(Map<String, String> specifyMap) {
        this.specifyMap = specifyMap;
    }
}
