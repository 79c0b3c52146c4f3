/*
 * Lazily creates one shared OkHttp client with a 15 s connect timeout and 30 s read and write
 * timeouts.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that every Retrofit instance in HTTPUtil shares.
 */
public class HttpClientFactory {

    private static OkHttpClient client;

    public static synchronized OkHttpClient create() {
        // Runs under the class lock, so concurrent first calls still build only one client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
