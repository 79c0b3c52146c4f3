package unnamed;

/**
 * A width and a height, as LayoutUtil.boundedSize returns them.
 */
public class LayoutPair {
    public double width;
    public double height;

    public LayoutPair(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
