/* Stand-in server (the app's backend is not available): one API path; the returned object becomes the "data" of the answer. */
package com.xdk.sleep.server;

public interface Route {
    Object handle(Request request) throws ApiException;
}
