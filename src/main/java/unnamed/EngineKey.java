/*
 * Builds the memory cache key of one image load. Construction rejects a null for any object field.
 * equals and hashCode both cover all eight fields, so keys that are equal also hash alike and land
 * in the same cache slot. hashCode computes its value on first use and then keeps it. The key
 * cannot serve for the disk cache.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;
import java.util.Map;

/**
 * In-memory key of one load: two loads share a cached resource only when the model, signature,
 * size, transformations, resource and transcode classes and options are all equal. Glide's own
 * EngineKey is package-private, so EngineKeyFactory creates this one.
 */
public class EngineKey implements Key {
    private final Object model;
    private final Key signature;
    private final int width;
    private final int height;
    private final Map<Class<?>, Transformation<?>> transformations;
    private final Class<?> resourceClass;
    private final Class<?> transcodeClass;
    private final Options options;
    /**
     * Cached result of hashCode; 0 means not computed yet.
     */
    private int hashCode;

    public EngineKey(Object model, Key signature, int width, int height,
                     Map<Class<?>, Transformation<?>> transformations, Class<?> resourceClass,
                     Class<?> transcodeClass, Options options) {
        // Every object field is dereferenced later in equals, hashCode and toString, so a null is
        // rejected here rather than failing there.
        if (model == null || signature == null || transformations == null || resourceClass == null
                || transcodeClass == null || options == null) {
            throw new NullPointerException("EngineKey arguments must not be null");
        }
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformations = transformations;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EngineKey)) {
            return false;
        }
        EngineKey other = (EngineKey) o;
        // Compares the cheap-to-read fields in the same set that hashCode mixes in; any
        // difference, even only in width, gives a separate cache entry.
        return model.equals(other.model)
                && signature.equals(other.signature)
                && width == other.width
                && height == other.height
                && transformations.equals(other.transformations)
                && resourceClass.equals(other.resourceClass)
                && transcodeClass.equals(other.transcodeClass)
                && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        // A key whose mixed hash really is 0 is recomputed on each call, which still gives the
        // same value.
        if (hashCode == 0) {
            int h = model.hashCode();
            h = 31 * h + signature.hashCode();
            h = 31 * h + width;
            h = 31 * h + height;
            h = 31 * h + transformations.hashCode();
            h = 31 * h + resourceClass.hashCode();
            h = 31 * h + transcodeClass.hashCode();
            h = 31 * h + options.hashCode();
            hashCode = h;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        return "EngineKey{model=" + model + ", width=" + width + ", height=" + height
                + ", resourceClass=" + resourceClass + ", transcodeClass=" + transcodeClass
                + ", signature=" + signature + ", transformations=" + transformations
                + ", options=" + options + '}';
    }

    /**
     * Engine keys only name entries of the memory cache; the disk cache uses other keys.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Calling this on an engine key throws instead of writing into the digest.
        throw new UnsupportedOperationException("EngineKey is a memory cache key");
    }
}
