/*
 * Holds a meditation duration trend: a date-type string and a list of points, each pairing a text
 * label with a long value. Accessors store and return the given references unchanged.
 */
package com.cyteria.net.bean;

import java.util.List;

public class MeditationTrendBean {

    private String dateType;
    private List<Data> durationList;

    /**
     * Data is an inner, non-static class, so each instance belongs to an enclosing
     * MeditationTrendBean and outside code must create it through an instance of that class.
     */
    public class Data {
        private String label;
        private long value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "label='" + label + '\'' +
                    ", value=" + value +
                    '}';
        }
    }


    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public List<Data> getDurationList() {
        return durationList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getDurationList.
     */
    public void setDurationList(List<Data> durationList) {
        this.durationList = durationList;
    }

    @Override
    public String toString() {
        return "SleepTrendBean{" +
                ", dateType='" + dateType + '\'' +
                ", durationList=" + durationList +
                '}';
    }
}
