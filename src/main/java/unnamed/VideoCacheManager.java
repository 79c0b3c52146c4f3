package unnamed;

import com.cyteria.common.base.BaseApplication;
import com.danikula.videocache.HttpProxyCacheServer;

/**
 * One video cache for the whole app: play URLs go through it, so a guide video is downloaded once
 * and played from disk afterwards.
 */
public class VideoCacheManager {

    private static final long MAX_CACHE_SIZE = 512L * 1024 * 1024;

    private static VideoCacheManager instance;

    private HttpProxyCacheServer proxy;

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    private synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(BaseApplication.getAppContext())
                    .maxCacheSize(MAX_CACHE_SIZE)
                    .build();
        }
        return proxy;
    }

    /**
     * The URL to hand to the player: the cached file when complete, otherwise the remote URL.
     */
    public String getProxyUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return getProxy().getProxyUrl(url);
    }

    /**
     * Starts filling the cache for a video that is not cached yet.
     */
    public void preload(String url) {
        if (url == null || url.isEmpty() || getProxy().isCached(url)) {
            return;
        }
        getProxy().getProxyUrl(url);
    }
}
