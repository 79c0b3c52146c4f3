/*
 * JavaFX StyleConverter that turns a parsed CSS string value into a Text node whose text is that
 * string. Results are cached per ParsedValue through StyleConverter's cache. One shared INSTANCE
 * is exposed through instance(). The Font argument is not used.
 */
package unnamed;

import javafx.css.ParsedValue;
import javafx.css.StyleConverter;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class StringKeyedCache extends StyleConverter<String, Text> {
    public static final StringKeyedCache INSTANCE = new StringKeyedCache();

    public static StyleConverter<String, Text> instance() {
        return INSTANCE;
    }

    @Override
    public Text convert(ParsedValue<String, Text> node, Font context) {
        // A cached value is returned as is; only a miss builds and stores a new Text.
        Text value = super.getCachedValue(node);
        if (value != null) {
            return value;
        }
        String key = node.getValue();
        // A null or empty string yields null and stores nothing, so every later call with that
        // value misses the cache again.
        if (key != null && !key.isEmpty()) {
            Text createdAsset = new Text();
            createdAsset.setText(key);
            super.cacheValue(node, createdAsset);
            return createdAsset;
        }
        return null;
    }
}
