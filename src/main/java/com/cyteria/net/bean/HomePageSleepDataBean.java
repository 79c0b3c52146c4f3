/*
 * Holds seven values, six primitive longs and a string time, with plain accessors and a toString.
 * The longs read 0 when they are never set, so a 0 here cannot be told apart from a missing value.
 */
package com.cyteria.net.bean;

public class HomePageSleepDataBean {
    private long averageSleepScore;
    /**
     * Stored as text while enterSleepTime is a long; no conversion between them happens here.
     */
    private String createTime;
    private long duration;
    private long enterSleepTime;
    /**
     * Primitive id, so unlike the boxed ids elsewhere it can never be null and defaults to 0.
     */
    private long id;
    private long sleepQuality;
    private long topScore;

    public long getAverageSleepScore() {
        return averageSleepScore;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEnterSleepTime() {
        return enterSleepTime;
    }

    public long getId() {
        return id;
    }

    public long getSleepQuality() {
        return sleepQuality;
    }

    public long getTopScore() {
        return topScore;
    }

    public void setAverageSleepScore(long averageSleepScore) {
        this.averageSleepScore = averageSleepScore;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnterSleepTime(long enterSleepTime) {
        this.enterSleepTime = enterSleepTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSleepQuality(long sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setTopScore(long topScore) {
        this.topScore = topScore;
    }

    /**
     * Lists every field except enterSleepTime.
     */
    @Override
    public String toString() {
        return "HomePageSleepDataBean{" +
                "averageSleepScore=" + averageSleepScore +
                ", createTime='" + createTime + '\'' +
                ", duration=" + duration +
                ", id=" + id +
                ", sleepQuality=" + sleepQuality +
                ", topScore=" + topScore +
                '}';
    }
}
