package unnamed;

public class StringKeyedCache extends StyleConverter<String, StyleValue> {
    public static final StringKeyedCache INSTANCE = new StringKeyedCache();

    public static ValueFactory<String, StyleValue> instance() {
        return INSTANCE;
    }

    @Override
    public StyleValue create(ParsedValueNode<String, StyleValue> node, RenderContext context) {
        // A cached value is returned as is; only a miss builds and stores a new TextValue.
        StyleValue value = super.getCached(node);
        if (value != null) {
            return value;
        }
        String key = node.getKey();
        // Null or empty keys give null and cache nothing, so every call for them tries again.
        if (key != null && !key.isEmpty()) {
            TextValue createdAsset = new TextValue();
            createdAsset.setText(key);
            super.putCached(node, createdAsset);
            return createdAsset;
        }
        return null;
    }
}
