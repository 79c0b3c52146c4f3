package unnamed;

import com.sun.javafx.css.SizeUnits;

/**
 * 边框图像切片转换器。
 */
public final class BorderImageSliceConverter extends StyleConverter<ParsedValueNode[], BorderImageValue> {
    /**
     * BorderImageSliceConverter 单例
     */
    public final static BorderImageSliceConverter INSTANCE = new BorderImageSliceConverter();

    /**
     *@return 实例
     */
    public static BorderImageSliceConverter getInstance() {
        // A single shared instance, because the converter holds no state.
        return INSTANCE;
    }

    /**
     * 转换边框图像片。
     * @param value 转换传递的值
     * @param context 渲染上下文
     * @return 边框图像
     */
    @Override
    public BorderImageValue convert(ParsedValueNode<ParsedValueNode[], BorderImageValue> value,
                                      RenderContext context) {
        ParsedValueNode[] originList = value.getValue();

        // Expects originList[0] to hold four values in top, right, bottom, left order, and
        // originList[1] to hold a Boolean fill flag. Fewer entries throw
        // ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
        ParsedValueNode[] borderRadiiArray = (ParsedValueNode[]) originList[0].getValue();

        Length top = (Length) borderRadiiArray[0].convert(context);
        Length right = (Length) borderRadiiArray[1].convert(context);
        Length bottom = (Length) borderRadiiArray[2].convert(context);
        Length left = (Length) borderRadiiArray[3].convert(context);


        BorderImageValue borderImageValue = BorderImageValue.DEFAULT;
        BorderImageSlice borderImageSlice = BorderImageSlice.DEFAULT;
        double topValue = top.pixels(context);
        double rightValue = right.pixels(context);
        double bottomValue = bottom.pixels(context);
        double leftValue = left.pixels(context);
        // A side is flagged as a proportion only when its unit is PERCENT.
        boolean topAsProportion = top.getUnits() == SizeUnits.PERCENT;
        boolean rightAsProportion = right.getUnits() == SizeUnits.PERCENT;
        boolean bottomAsProportion = bottom.getUnits() == SizeUnits.PERCENT;
        boolean leftAsProportion = left.getUnits() == SizeUnits.PERCENT;
        borderImageSlice = new BorderImageSlice(
                topValue,
                rightValue,
                bottomValue,
                leftValue,
                topAsProportion,
                rightAsProportion,
                bottomAsProportion,
                leftAsProportion);

        // A null flag throws NullPointerException when unboxed.
        boolean fillCenter = (Boolean) originList[1].getValue();

        borderImageValue = new BorderImageValue(borderImageSlice, fillCenter);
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
