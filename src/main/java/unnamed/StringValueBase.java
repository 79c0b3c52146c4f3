/*
 * An observable string base that derives getValue and a null-to-empty accessor from the subclass's
 * get.
 */
package unnamed;

import javafx.beans.value.ObservableStringValue;

public abstract class StringValueBase implements ObservableStringValue {

    public final String getOrEmpty() {
        final String x = get();
        return x == null ? "" : x;
    }

    @Override
    public String getValue() {
        return get();
    }
}
