package unnamed;

/**
 * Where the pointer of a report gauge stands, as a share of the gauge from 0 to 1.
 */
public class GaugeProgress {
    private float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
