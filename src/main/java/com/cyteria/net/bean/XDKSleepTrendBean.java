/*
 * Holds one sleep-trend result: a date-type string plus six series of points for deep rate,
 * duration, bedtime, wake count, wake minutes and wake time. It is filled through its setters and
 * read through the matching getters. All six series share the nested Data type, so each point is
 * simply a text label paired with a long value.
 */
package com.cyteria.net.bean;

import java.util.List;

public class XDKSleepTrendBean {

private String dateType;
/**
 * Each list field stays null until its setter runs. The getters hand back the stored list itself,
 * so a caller that modifies a returned list changes this bean.
 */
private List<Data> deepRateList;
private List<Data> durationList;
private List<Data> goToBedTimeList;
private List<Data> totalWakeNumList;
private List<Data> wakeMinutesList;
private List<Data> wakeTimeList;

public String getDateType(){
return dateType;
}

public List<Data> getDeepRateList(){
return deepRateList;
}

public List<Data> getDurationList(){
return durationList;
}

public List<Data> getGoToBedTimeList(){
return goToBedTimeList;
}

public List<Data> getTotalWakeNumList(){
return totalWakeNumList;
}

public List<Data> getWakeMinutesList(){
return wakeMinutesList;
}

public List<Data> getWakeTimeList(){
return wakeTimeList;
}

public void setDateType(String dateType){
this.dateType=dateType;
}

public void setDeepRateList(List<Data> deepRateList){
this.deepRateList=deepRateList;
}

public void setDurationList(List<Data> durationList){
this.durationList=durationList;
}

public void setGoToBedTimeList(List<Data> goToBedTimeList){
this.goToBedTimeList=goToBedTimeList;
}

public void setTotalWakeNumList(List<Data> totalWakeNumList){
this.totalWakeNumList=totalWakeNumList;
}

public void setWakeMinutesList(List<Data> wakeMinutesList){
this.wakeMinutesList=wakeMinutesList;
}

public void setWakeTimeList(List<Data> wakeTimeList){
this.wakeTimeList=wakeTimeList;
}

@Override
public String toString(){
// The lists print in a different order from their declaration, and each list renders its elements
// through Data.toString.
return "XDKSleepTrendBean{"+"dateType='"+dateType+'\''+", durationList="+durationList+", totalWakeNumList="+totalWakeNumList+", wakeMinutesList="+wakeMinutesList+", deepRateList="+deepRateList+", goToBedTimeList="+goToBedTimeList+", wakeTimeList="+wakeTimeList+'}';
}

/**
 * One point of a series. An unset value reads as 0 and an unset label as null.
 */
public static class Data{
    private String label;
    private long value;

    public String getLabel(){
    return label;
    }

    public long getValue(){
    return value;
    }

    public void setLabel(String label){
    this.label=label;
    }

    public void setValue(long value){
    this.value=value;
    }

    @Override
    public String toString(){
    return "Data{"+"label='"+label+'\''+", value="+value+'}';
    }
}
}
