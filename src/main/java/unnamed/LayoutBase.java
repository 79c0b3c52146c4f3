package unnamed;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Base of BorderPaneLayout: a Pane with the child-constraint and child-area helpers that JavaFX's
 * Pane and Region keep package-private.
 */
public abstract class LayoutBase extends Pane {

    /**
     * A constraint stored on the child (e.g. its margin or alignment); null when not set.
     */
    public static Object getConstraint(Node node, Object key) {
        if (node.hasProperties()) {
            return node.getProperties().get(key);
        }
        return null;
    }

    /**
     * Stores a constraint on the child; null removes it. The parent lays out again.
     */
    public static void setConstraint(Node node, Object key, Object value) {
        if (value == null) {
            node.getProperties().remove(key);
        } else {
            node.getProperties().put(key, value);
        }
        if (node.getParent() != null) {
            node.getParent().requestLayout();
        }
    }

    public static double boundedSize(double min, double pref, double max) {
        return Math.max(Math.min(pref, Math.max(min, max)), min);
    }

    public double innerWidth(double width, Insets margin) {
        return width - snapSpace(margin.getLeft()) - snapSpace(margin.getRight());
    }

    public double innerHeight(double height, Insets margin) {
        return height - snapSpace(margin.getTop()) - snapSpace(margin.getBottom());
    }

    /**
     * Width the child needs with its margin, at its preferred size; a vertically biased child is
     * asked at the given height (less the margin), or -1.
     */
    public double computeChildPrefAreaWidth(Node child, double baselineComplement, Insets margin, double height) {
        double alt = widthBiasHeight(child, margin, height);
        return snapSpace(margin.getLeft())
                + snapSize(boundedSize(child.minWidth(alt), child.prefWidth(alt), child.maxWidth(alt)))
                + snapSpace(margin.getRight());
    }

    public double computeChildMinAreaWidth(Node child, double baselineComplement, Insets margin, double height) {
        double alt = widthBiasHeight(child, margin, height);
        return snapSpace(margin.getLeft()) + snapSize(child.minWidth(alt)) + snapSpace(margin.getRight());
    }

    /**
     * Height the child needs with its margin, at its preferred size; a horizontally biased child
     * is asked at the given width (less the margin), or at its own preferred width when fillWidth
     * is false and that is smaller.
     */
    public double computeChildPrefAreaHeight(Node child, double baselineComplement, Insets margin, double width, boolean fillWidth) {
        double alt = heightBiasWidth(child, margin, width, fillWidth);
        return snapSpace(margin.getTop())
                + snapSize(boundedSize(child.minHeight(alt), child.prefHeight(alt), child.maxHeight(alt)))
                + snapSpace(margin.getBottom());
    }

    public double computeChildMinAreaHeight(Node child, double baselineComplement, Insets margin, double width, boolean fillWidth) {
        double alt = heightBiasWidth(child, margin, width, fillWidth);
        return snapSpace(margin.getTop()) + snapSize(child.minHeight(alt)) + snapSpace(margin.getBottom());
    }

    private double widthBiasHeight(Node child, Insets margin, double height) {
        if (height == -1 || !child.isResizable() || child.getContentBias() != Orientation.VERTICAL) {
            return -1;
        }
        return snapSize(boundedSize(child.minHeight(-1), innerHeight(height, margin), child.maxHeight(-1)));
    }

    private double heightBiasWidth(Node child, Insets margin, double width, boolean fillWidth) {
        if (width == -1 || !child.isResizable() || child.getContentBias() != Orientation.HORIZONTAL) {
            return -1;
        }
        double w = innerWidth(width, margin);
        if (!fillWidth) {
            w = Math.min(w, child.prefWidth(-1));
        }
        return snapSize(boundedSize(child.minWidth(-1), w, child.maxWidth(-1)));
    }
}
