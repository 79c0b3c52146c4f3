/*
 * Keeps BSP tree nodes in insertion order without duplicates, where a duplicate means the same
 * object: add scans the list and skips a node already held, addAll feeds each element through add,
 * and iteration follows the backing list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.partitioning.BSPTree;

public class RegionList<S extends Space> implements Iterable<BSPTree<S>> {

    public List<BSPTree<S>> list = new ArrayList<BSPTree<S>>();

    // Adds the element unless the very same instance is already present
    public void add(final BSPTree<S> region) {
        for (BSPTree<S> existing : this.list) {
            if (region == existing) {
                return;
            }
        }
        this.list.add(region);
    }

    public void addAll(final Iterable<BSPTree<S>> regions) {
        for (BSPTree<S> region : regions) {
            this.add(region);
        }
    }

    @Override
    public Iterator<BSPTree<S>> iterator() {
        return this.list.iterator();
    }
}
