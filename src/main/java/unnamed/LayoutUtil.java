package unnamed;

import javafx.scene.Node;

/**
 * Size helper of BorderPaneLayout: fits a child's wanted size into its min / max sizes.
 */
public final class LayoutUtil {

    /** Reused result of boundedSize; layout runs on one thread. */
    public static final LayoutPair TEMP_SIZE = new LayoutPair(0, 0);

    private LayoutUtil() {
    }

    /**
     * Writes into result the given width and height, each clamped to the child's min and max
     * size when its flag is set (not resizable children keep their layout size); returns result.
     */
    public static LayoutPair boundedSize(Node child, double width, double height,
                                         boolean boundWidth, boolean boundHeight, LayoutPair result) {
        if (!child.isResizable()) {
            result.width = child.getLayoutBounds().getWidth();
            result.height = child.getLayoutBounds().getHeight();
            return result;
        }
        result.width = boundWidth ? LayoutBase.boundedSize(child.minWidth(height), width, child.maxWidth(height)) : width;
        result.height = boundHeight ? LayoutBase.boundedSize(child.minHeight(width), height, child.maxHeight(width)) : height;
        return result;
    }
}
