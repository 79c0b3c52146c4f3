package unnamed;

import java.util.Map;

/**
 * Gives the name/value map kept under a name (EmptyMapProvider).
 */
public interface MapProvider {

    Map<String, String> getValues(String name);
}
