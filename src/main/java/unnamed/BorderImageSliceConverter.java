/*
 * Converts a parsed CSS border-image slice value into BorderImageSlices for JavaFX styling.
 * convert expects a two-element parsed array: the first element holds four sizes in top, right,
 * bottom, left order, and the second holds a Boolean fill flag. Each size is resolved to pixels
 * against the font context, and percentage sizes are flagged as proportional.
 */
package unnamed;

import javafx.css.SizeUnits;
import javafx.css.ParsedValue;
import javafx.css.Size;
import javafx.css.StyleConverter;
import javafx.scene.text.Font;
import com.sun.javafx.scene.layout.region.BorderImageSlices;
import javafx.scene.layout.BorderWidths;

/**
 * 边框图像切片转换器。
 */
public final class BorderImageSliceConverter extends StyleConverter<ParsedValue[], BorderImageSlices> {
    /**
     * BorderImageSliceConverter 单例
     */
    public final static BorderImageSliceConverter INSTANCE = new BorderImageSliceConverter();

    /**
     *@return 实例
     */
    public static BorderImageSliceConverter getInstance() {
        return INSTANCE;
    }

    /**
     * 转换边框图像片。
     * @param value 转换传递的值
     * @param context 渲染上下文
     * @return 边框图像
     */
    @Override
    public BorderImageSlices convert(ParsedValue<ParsedValue[], BorderImageSlices> value,
                                      Font context) {
        ParsedValue[] originList = value.getValue();

        // The first element wraps a nested array of four parsed sizes; an array with fewer than
        // four elements raises ArrayIndexOutOfBoundsException here.
        ParsedValue[] borderRadiiArray = (ParsedValue[]) originList[0].getValue();

        Size top = (Size) borderRadiiArray[0].convert(context);
        Size right = (Size) borderRadiiArray[1].convert(context);
        Size bottom = (Size) borderRadiiArray[2].convert(context);
        Size left = (Size) borderRadiiArray[3].convert(context);


        // These defaults are replaced below on every path that reaches the return.
        BorderImageSlices borderImageValue = BorderImageSlices.DEFAULT;
        BorderWidths borderImageSlice = BorderWidths.DEFAULT;
        double topValue = top.pixels(context);
        double rightValue = right.pixels(context);
        double bottomValue = bottom.pixels(context);
        double leftValue = left.pixels(context);
        // A side given in percent is flagged so that BorderWidths treats its value as a proportion
        // rather than an absolute length; the other sides stay absolute.
        boolean topAsProportion = top.getUnits() == SizeUnits.PERCENT;
        boolean rightAsProportion = right.getUnits() == SizeUnits.PERCENT;
        boolean bottomAsProportion = bottom.getUnits() == SizeUnits.PERCENT;
        boolean leftAsProportion = left.getUnits() == SizeUnits.PERCENT;
        borderImageSlice = new BorderWidths(
                topValue,
                rightValue,
                bottomValue,
                leftValue,
                topAsProportion,
                rightAsProportion,
                bottomAsProportion,
                leftAsProportion);

        // The second element's Boolean becomes the fill flag, which decides whether the centre
        // slice is drawn; a null value here throws NullPointerException on unboxing.
        boolean fillCenter = (Boolean) originList[1].getValue();

        borderImageValue = new BorderImageSlices(borderImageSlice, fillCenter);
        return borderImageValue;
    }

    /**
     * Override默认的{@code toString} 方法.
     * @return String
     */
    @Override
    public String toString() {
        return "BorderImageSliceConverter";
    }
}
