/*
 * Holds one text block of a meditation report: four string fields with getters, setters and a
 * toString.
 */
package com.cyteria.net.bean;

/**
 * One text block of a meditation report. type "0" is the overall result, "1" pressure, "2"
 * relaxation.
 */
public class MeditationReportParamBean {

    /**
     * Kept as a string, so compare it with equals("0"), equals("1") or equals("2"), not with
     * numbers.
     */
    private String type;
    private String title;
    private String text;
    private String remark;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Values print without quotes, so a null field and the text "null" look the same.
        return "MeditationReportParamBean{" +
                "type=" + type +
                ", title=" + title +
                ", text=" + text +
                ", remark=" + remark +
                '}';
    }
}
