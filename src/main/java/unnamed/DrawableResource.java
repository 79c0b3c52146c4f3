/*
 * Glide resource that wraps any Drawable. It provides a factory that returns null for a null
 * drawable, a size estimate from intrinsic dimensions, and a recycle that does nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;

public final class DrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable> {

  public DrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Nullable
  public static Resource<Drawable> of(@Nullable Drawable drawable) {
    return drawable != null ? new DrawableResource(drawable) : null;
  }

  @Override
  public int getSize() {
    // Estimates four bytes per pixel: 100 by 50 gives 20000. A side reported as -1 makes the
    // product negative, and a zero or negative product is clamped to 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @NonNull
  @Override
  public Class<Drawable> getResourceClass() {
    // Reports the runtime class of the wrapped drawable, such as BitmapDrawable, rather than
    // Drawable itself.
    return (Class<Drawable>) drawable.getClass();
  }

  @Override
  public void recycle() {}
}
