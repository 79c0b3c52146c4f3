/*
 * Holds a course item id and a flag, with plain accessors and a toString that lists both.
 */
package com.cyteria.net.bean;

public class CreateMeditationReportBean {
    /**
     * Kept as a String rather than a boolean, so any value set is stored as given and null is
     * possible.
     */
    private String isNewData;
    private long meditationCourseItemId;

    public String getIsNewData() {
        return isNewData;
    }

    public long getMeditationCourseItemId() {
        return meditationCourseItemId;
    }

    public void setIsNewData(String isNewData) {
        this.isNewData = isNewData;
    }

    public void setMeditationCourseItemId(long meditationCourseItemId) {
        this.meditationCourseItemId = meditationCourseItemId;
    }

    @Override
    public String toString() {
        return "CreateMeditationReportBean{" +
                "meditationCourseItemId=" + meditationCourseItemId +
                ", isNewData='" + isNewData + '\'' +
                '}';
    }
}
