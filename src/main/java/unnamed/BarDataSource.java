package unnamed;

/**
 * A data set exposing visibility, highlight and enabled flags, plus its BarData.
 */
public interface BarDataSource extends DataSetBase {
    boolean isVisible();
    boolean isHighlighted();
    boolean isEnabled();
    BarData getBarData();
}
