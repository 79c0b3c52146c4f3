/*
 * Returns a new, empty, mutable map for every name, ignoring the argument.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 空的映射集合
 */
public class EmptyMapProvider implements MapProvider {

    @Override
    public Map<String, String> getValues(String name) {
        return new HashMap<>();
    }
}
