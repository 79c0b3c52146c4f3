package unnamed;

import javafx.beans.binding.IntegerExpression;
import javafx.beans.property.ReadOnlyProperty;

/**
 * An abstract IntegerExpression that also supplies Number values through ReadOnlyProperty.
 */
public abstract class NumberSeries extends IntegerExpression implements ReadOnlyProperty<Number> {}
