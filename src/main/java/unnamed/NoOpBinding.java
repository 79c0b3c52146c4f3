/*
 * CSS metadata for a Node property that styling can never set: isSettable is false for every node,
 * and no styleable property is ever returned.
 */
package unnamed;

import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.StyleableProperty;
import javafx.scene.Node;

/**
 * A binding that never applies.
 */
public class NoOpBinding<T> extends CssMetaData<Node, T> {
  public NoOpBinding(String key, StyleConverter value) {
    super(key, value);
  }

  public NoOpBinding(String key, StyleConverter value, T immediateValue) {
    super(key, value, immediateValue);
  }

  @Override public boolean isSettable(Node node) {
    return false;
  }

  @Override public StyleableProperty<T> getStyleableProperty(Node node) {
    return null;
  }
}
