/*
 * Declares a bitmap pool contract: put bitmaps in, or take one out by width, height and config, or
 * through removeLast; both of those may return null.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapPool {
    
    String get(int width, int height, Bitmap.Config config);
    
    int getByteSize(Bitmap bitmap);
    
    @Nullable
    Bitmap getDirty(int width, int height, Bitmap.Config config);
    
    @Nullable
    Bitmap removeLast();
    
    void put(Bitmap bitmap);
    
    String getKey(Bitmap bitmap);
}
