package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.partitioning.c;

public class RegionList<S extends Space> implements Iterable<c<S>> {

    public List<c<S>> list = new ArrayList<c<S>>();

    // Adds the element unless the very same instance is already present
    public void add(final c<S> region) {
        // Each add scans the whole list, so adding n regions costs O(n²) comparisons; equal but
        // distinct instances are both kept.
        for (c<S> existing : this.list) {
            if (region == existing) {
                return;
            }
        }
        this.list.add(region);
    }

    public void addAll(final Iterable<c<S>> regions) {
        for (c<S> region : regions) {
            this.add(region);
        }
    }

    @Override
    public Iterator<c<S>> iterator() {
        // Removing through this iterator edits the backing list directly.
        return this.list.iterator();
    }
}
