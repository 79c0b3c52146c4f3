package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Builds a result for R from the Glide data source and the first-resource flag.
 */
public interface ResourceProvider<R> {
    ResourceResult<R> provide(DataSource resSrc, boolean isFirstResource);
}
