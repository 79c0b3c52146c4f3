package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * A simple model loader for loading an {@link InputStream} for a URL.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {

  public final ModelLoader<ModelUrl, InputStream> streamLoader;

  public UrlLoader(ModelLoader<ModelUrl, InputStream> urlLoader) {
    streamLoader = urlLoader;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height,
      @NonNull LoadOptions options) {
    // All loading behaviour comes from the wrapped ModelUrl loader.
    ModelUrl ModelUrl = new ModelUrl(model);
    return streamLoader.buildLoadData(ModelUrl, width, height, options);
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
    public ModelLoader<URL, InputStream> build(LoaderRegistry loaderRegistry) {
      // The delegate is obtained from the registry for ModelUrl to InputStream.
      return new UrlLoader(loaderRegistry.build(ModelUrl.class, InputStream.class));
    }
  }
}
