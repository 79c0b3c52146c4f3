/* Stand-in server (the app's backend is not available): a group of API paths that registers its routes on the server. */
package com.xdk.sleep.server;

public interface ApiArea {
    void register(StubServer server);
}
