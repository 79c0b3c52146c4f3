package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * A simple model loader for loading an {@link InputStream} for a URL.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {

  public final ModelLoader<GlideUrl, InputStream> streamLoader;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    streamLoader = urlLoader;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height,
      @NonNull Options options) {
    // All loading behaviour comes from the wrapped GlideUrl loader.
    GlideUrl glideUrl = new GlideUrl(model);
    return streamLoader.buildLoadData(glideUrl, width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    // Accepts every URL. Whether it can actually be loaded is left to the delegate.
    return true;
  }

  /**
   * Factory for loading {@link InputStream}s from {@link URL}s.
   */
  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // The delegate is obtained from the registry for GlideUrl to InputStream.
      return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
