/*
 * Carries trend series for one date range: seven lists of label/value points plus a dateType
 * string, each list for a different index. The lists are stored and returned by reference. A list
 * that is never set stays null, so callers must check before iterating. Each point is an instance
 * of the inner Data class, whose toString is what makes every list print readably inside this
 * bean's toString.
 */
package com.cyteria.net.bean;

import java.util.List;

public class SleepTrendBean {

    private List<Data> brainAgeList;
    private List<Data> brainRecoverIndexList;
    /**
     * Kept as a free-form String; this class neither checks nor interprets its value.
     */
    private String dateType;
    private List<Data> durationList;
    private List<Data> memoryConsolidateIndexList;
    private List<Data> sleepNeedFixIndexList;
    private List<Data> sleepQualityList;
    private List<Data> sleepStableIndexList;

    public List<Data> getBrainAgeList() {
        return brainAgeList;
    }

    public List<Data> getBrainRecoverIndexList() {
        return brainRecoverIndexList;
    }

    public String getDateType() {
        return dateType;
    }

    public List<Data> getDurationList() {
        return durationList;
    }

    public List<Data> getMemoryConsolidateIndexList() {
        return memoryConsolidateIndexList;
    }

    public List<Data> getSleepNeedFixIndexList() {
        return sleepNeedFixIndexList;
    }

    public List<Data> getSleepQualityList() {
        return sleepQualityList;
    }

    public List<Data> getSleepStableIndexList() {
        return sleepStableIndexList;
    }

    public void setBrainAgeList(List<Data> brainAgeList) {
        this.brainAgeList = brainAgeList;
    }

    public void setBrainRecoverIndexList(List<Data> brainRecoverIndexList) {
        this.brainRecoverIndexList = brainRecoverIndexList;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setDurationList(List<Data> durationList) {
        this.durationList = durationList;
    }

    public void setMemoryConsolidateIndexList(List<Data> memoryConsolidateIndexList) {
        this.memoryConsolidateIndexList = memoryConsolidateIndexList;
    }

    public void setSleepNeedFixIndexList(List<Data> sleepNeedFixIndexList) {
        this.sleepNeedFixIndexList = sleepNeedFixIndexList;
    }

    public void setSleepQualityList(List<Data> sleepQualityList) {
        this.sleepQualityList = sleepQualityList;
    }

    public void setSleepStableIndexList(List<Data> sleepStableIndexList) {
        this.sleepStableIndexList = sleepStableIndexList;
    }

    /**
     * Each list prints through List.toString, which calls Data.toString for each point, so a
     * one-point durationList with label "a" and value 7 shows as durationList=[Data{label='a',
     * value=7}], and a null list prints as null.
     */
    @Override
    public String toString() {
        return "SleepTrendBean{" +
                "brainAgeList=" + brainAgeList +
                ", brainRecoverIndexList=" + brainRecoverIndexList +
                ", dateType='" + dateType + '\'' +
                ", durationList=" + durationList +
                ", memoryConsolidateIndexList=" + memoryConsolidateIndexList +
                ", sleepNeedFixIndexList=" + sleepNeedFixIndexList +
                ", sleepQualityList=" + sleepQualityList +
                ", sleepStableIndexList=" + sleepStableIndexList +
                '}';
    }

    /**
     * A non-static inner class, so every Data needs an enclosing SleepTrendBean instance, written
     * as bean.new Data(). Because value is a long, a point such as 7.5 cannot be held without
     * losing its fraction.
     */
    public class Data {

        private String label;
        private long value;

        public String getLabel() {
            return label;
        }

        public long getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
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
}
