/*
 * Remembers where a string property's current value came from: set and bind mark it USER, while
 * applyStyle records the origin passed in.
 */
package unnamed;

import javafx.css.StyleOrigin;
import javafx.beans.property.StringPropertyBase;
import javafx.beans.value.ObservableValue;
import javafx.css.StyleableProperty;

/**
 * 记录StyleOrigin的字符串属性
 */
public abstract class StyledStringProperty extends StringPropertyBase implements StyleableProperty<String> {

    public StyleOrigin origin;

    public StyledStringProperty() {
        origin = null;
    }

    public StyledStringProperty(String value) {
        // Like the no-argument constructor, this leaves origin at its default of null.
        super(value);
    }

    @Override
    public StyleOrigin getStyleOrigin() {
        return origin;
    }

    @Override
    public void set(String value) {
        super.set(value);
        this.origin = StyleOrigin.USER;
    }

    @Override
    public void applyStyle(StyleOrigin origin, String value) {
        set(value);
        // Must run after set(), which otherwise leaves the origin as USER instead of the style's
        // origin.
        this.origin = origin;
    }

    @Override
    public void bind(ObservableValue<? extends String> newValue) {
        super.bind(newValue);
        this.origin = StyleOrigin.USER;
    }

}
