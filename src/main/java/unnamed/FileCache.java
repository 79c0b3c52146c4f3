/*
 * Interface for storing and looking up files keyed by a Glide Key. getFile may return null, and a
 * CacheProvider may supply no cache.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import com.bumptech.glide.load.Key;

public interface FileCache {
    interface CacheProvider {
        @Nullable
        FileCache getCache();
    }

    interface FileFilter {
        boolean accept(@NonNull File file);
    }

    @Nullable
    File getFile(Key key);

    void putFile(Key key, FileFilter filter);
}
