/*
 * An integer property that tracks, for CSS, where its value came from: a direct set marks the
 * origin USER, while applyStyle records the origin passed in by the styling code.
 */
package unnamed;

import javafx.css.StyleOrigin;
import javafx.beans.property.IntegerPropertyBase;
import javafx.css.StyleableProperty;

public abstract class NumberStyleableProperty extends IntegerPropertyBase implements StyleableProperty<Number> {

    /**
     * Origin of the current value; becomes {@link javafx.css.StyleOrigin#USER}
     * when the value is set directly.
     */
    public javafx.css.StyleOrigin origin = null;


    public NumberStyleableProperty(int defaultVal) {
        super(defaultVal);
    }

    @Override
    public javafx.css.StyleOrigin getStyleOrigin() {
        return origin;
    }

    @Override
    public void set(int value) {
        super.set(value);
        this.origin = StyleOrigin.USER;
    }

    @Override
    public void applyStyle(javafx.css.StyleOrigin origin, Number value) {
        setValue(value);
        // This is assigned after setValue because setValue goes through the overridden set, which
        // would otherwise leave the origin as USER.
        this.origin = origin;
    }

}
