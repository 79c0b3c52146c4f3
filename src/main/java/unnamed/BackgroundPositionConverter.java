package unnamed;

import javafx.css.SizeUnits;

import javafx.geometry.Side;
import javafx.css.ParsedValue;
import javafx.css.Size;
import javafx.css.StyleConverter;
import javafx.scene.text.Font;
import javafx.scene.layout.BackgroundPosition;

/**
 * Converts four parsed edge sizes into a {@link BackgroundPosition}.
 */
public final class BackgroundPositionConverter extends StyleConverter<ParsedValue[],BackgroundPosition> {

    public static final BackgroundPositionConverter INSTANCE = new BackgroundPositionConverter();

    /**
     * Gets the instance
     * @return The instance
     */
    public static BackgroundPositionConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public BackgroundPosition convert(ParsedValue<ParsedValue[],BackgroundPosition> n, Font context) {
        
        ParsedValue[] nodes = n.getValue();

        // Nodes are read in the order top, right, bottom, left, so at least four are required.
        final Size vTop = (Size)nodes[0].convert(context);
        final Size hRight = (Size)nodes[1].convert(context);
        final Size vBottom= (Size)nodes[2].convert(context);
        final Size hLeft = (Size)nodes[3].convert(context);

        // horizontal gap is proportional if either horizontal edge is a positive percentage or both are zero
        boolean preferLeft = (hRight.getValue() > 0 && hRight.getUnits() == SizeUnits.PERCENT) ||
                (hLeft.getValue() > 0 && hLeft.getUnits() == SizeUnits.PERCENT)  ||
                (hLeft.getValue() == 0 && hRight.getValue() == 0);

        // vertical gap is proportional if either vertical edge is a positive percentage or both are zero
        boolean preferTop = (vBottom.getValue() > 0 && vBottom.getUnits() == SizeUnits.PERCENT) ||
                (vTop.getValue() > 0 && vTop.getUnits() == SizeUnits.PERCENT)  ||
                (vTop.getValue() == 0 && vBottom.getValue() == 0);

        final double vt = vTop.pixels(context);
        final double hr = hRight.pixels(context);
        final double vb = vBottom.pixels(context);
        final double hl = hLeft.pixels(context);

        // The right or bottom edge is used only when it is nonzero and its opposite is zero. For
        // example, right 10px with left 0 gives RIGHT, 10. When both are nonzero, left or top
        // wins.
        return new BackgroundPosition(
                /* hSide */ (hr != 0 && hl == 0) ? Side.RIGHT : Side.LEFT,
                /* hGap */ (hr != 0 && hl == 0) ? hr : hl,
                /* hAsPct */  preferLeft,
                /* vSide */ (vb != 0 && vt == 0) ? Side.BOTTOM : Side.TOP,
                /* vGap */ (vb != 0 && vt == 0) ? vb : vt,
                /* vAsPct */ preferTop);
        
    }

    @Override
    public String toString() {
        return "BackgroundPositionConverter";
    }
}
