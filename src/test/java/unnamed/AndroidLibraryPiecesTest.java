/*
 * Checks under Robolectric that two bundled classes in this package act like the library classes
 * they mirror. BusConfig is set against an EventBus made by EventBus's own builder, and UrlLoader
 * against Glide's stream UrlLoader, with both loaders given the same inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled library pieces that touch Android classes: each does what its library's own class does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLibraryPiecesTest {

    @Test
    public void eventBusConfigPicksTheLoggerAndMainThreadOfEventBus() throws Exception {
        BusConfig config = new BusConfig();
        // Only the logger classes are compared, because the builder's logger is a different
        // instance.
        assertEquals(EventBus.builder().build().getLogger().getClass(), config.getLogger().getClass());

        MainThreadSupport main = config.getMainThreadSupport();
        // The test body runs on Robolectric's main thread, so this must be true. The worker thread
        // started below must see false.
        assertTrue(main.isMainThread());
        // The flag starts true, so a worker that never writes it fails the assertFalse below.
        AtomicBoolean onWorker = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onWorker.set(main.isMainThread()));
        worker.start();
        // join makes the worker's write visible to the read that follows.
        worker.join();
        assertFalse(onWorker.get());

        Logger own = new Logger.SystemOutLogger();
        // Setting the field directly must win over the default: getLogger then returns that same
        // object.
        config.logger = own;
        assertSame(own, config.getLogger());
    }

    @Test
    public void glideUrlLoaderBuildsTheLoadOfGlidesUrlLoader() throws Exception {
        URL url = new URL("http://127.0.0.1/img/cover.png");
        // Both loaders wrap a fresh HttpGlideUrlLoader and get the same URL, width 100, height 80
        // and empty Options. Any difference in the result therefore comes from the loader itself.
        ModelLoader.LoadData<InputStream> mine = new UrlLoader(new HttpGlideUrlLoader()).buildLoadData(url, 100, 80, new Options());
        ModelLoader.LoadData<InputStream> theirs = new com.bumptech.glide.load.model.stream.UrlLoader(new HttpGlideUrlLoader())
                .buildLoadData(url, 100, 80, new Options());
        assertEquals(theirs.sourceKey, mine.sourceKey);
        // Fetcher instances are never equal, so they are compared by class and by data class.
        assertEquals(theirs.fetcher.getClass(), mine.fetcher.getClass());
        assertEquals(theirs.fetcher.getDataClass(), mine.fetcher.getDataClass());
        assertTrue(new UrlLoader(new HttpGlideUrlLoader()).handles(url));
    }
}
