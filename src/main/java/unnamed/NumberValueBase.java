package unnamed;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ReadOnlyProperty;

/**
 * Adds no members. It joins DoubleExpression with ReadOnlyProperty typed to Number.
 */
public abstract class NumberValueBase extends DoubleExpression implements ReadOnlyProperty<Number> {
}
