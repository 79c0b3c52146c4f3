/*
 * Static, volatile holders for one image path, one thumbnail and one index shared across the
 * process; the getters read them, and callers assign the fields directly.
 */
package unnamed;

import android.graphics.Bitmap;

public class SharedImageCache {

    volatile static public String imagePath;
    volatile static public Bitmap thumbnail;
    volatile static public int imageIndex;

    static public String getImagePath() {
        return SharedImageCache.imagePath;
    }

    static public Bitmap getThumbnail() {
        return SharedImageCache.thumbnail;
    }

    static public int getImageIndex() {
        return SharedImageCache.imageIndex;
    }
}
