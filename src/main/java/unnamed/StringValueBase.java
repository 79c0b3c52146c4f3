package unnamed;

public abstract class StringValueBase implements ValueSource {

    /**
     * A null value reads as an empty string, while getValue still returns null.
     */
    public final String getOrEmpty() {
        final String x = (String) get();
        return x == null ? "" : x;
    }

    @Override
    public String getValue() {
        return (String) get();
    }
}
