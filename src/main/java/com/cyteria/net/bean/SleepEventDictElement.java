package com.cyteria.net.bean;

/**
 * One event of a night: type is go_to_bed, fall_asleep, wake or get_up; time is "yyyy-MM-dd
 * HH:mm:ss".
 */
public class SleepEventDictElement {

    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SleepEventDictElement{" +
                "type=" + type +
                ", time=" + time +
                '}';
    }
}
