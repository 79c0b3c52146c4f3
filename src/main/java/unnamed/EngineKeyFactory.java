/*
 * Builds an EngineKey from a request's model, signature, target size, transformations, resource
 * and transcode classes and options. Every argument is passed through unchanged, in the same
 * order.
 */
package unnamed;

import java.util.Map;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

public class EngineKeyFactory {
    public EngineKey createKey(
            Object model,
            Key signature,
            int width,
            int height,
            Map<Class<?>, Transformation<?>> transformations,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            Options options) {
        return new EngineKey(
                model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
