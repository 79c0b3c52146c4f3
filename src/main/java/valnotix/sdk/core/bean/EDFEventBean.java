/*
 * Mutable record of one event, made of an onset, a duration and a free-text description. It can be
 * built whole or empty and filled through setters.
 */
package valnotix.sdk.core.bean;

public class EDFEventBean {

    /**
     * 开始时间
     */
    private long onset;
    /**
     * 事件持续时间
     */
    private long duration;
    /**
     * 事件描述
     */
    private String description;

    /**
     * Stores the values as given, with no range check on onset or duration.
     */
    public EDFEventBean(long onset, long duration, String description) {
        this.onset = onset;
        this.duration = duration;
        this.description = description;
    }

    /**
     * Leaves onset and duration at 0 and description null until the setters run.
     */
    public EDFEventBean() {
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public long getOnset() {
        return onset;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnset(long onset) {
        this.onset = onset;
    }

    @Override
    public String toString() {
        // The description is printed in single quotes, so a null shows as 'null'.
        return "EDFEventBean{" +
                "onset=" + onset +
                ", duration=" + duration +
                ", description='" + description + '\'' +
                '}';
    }
}
