/*
 * Holds a name with its list of ItemEntry values. The constructor stores the list reference as
 * given, without copying it.
 */
package unnamed;

import java.util.List;

public class NameItemsPair {
    public String name;
    public List<ItemEntry> items;

    public NameItemsPair(String name, List<ItemEntry> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<ItemEntry> getItems() {
        return items;
    }
}
