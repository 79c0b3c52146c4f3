/*
 * Produces a Glide Transition for a resource from its data source and whether it is the first
 * resource.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

public interface ResourceProvider<R> {
    Transition<R> provide(DataSource resSrc, boolean isFirstResource);
}
