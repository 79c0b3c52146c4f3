package unnamed;

import android.os.Bundle;

/**
 * Carries values that a screen wants back after it is recreated: they are copied into the state
 * bundle when the system saves it.
 */
public class StateSaver {

    public final Bundle values = new Bundle();

    public void save(Bundle outState) {
        if (outState != null) {
            outState.putAll(values);
        }
    }
}
