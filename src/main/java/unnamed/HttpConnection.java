package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * The interface to define an http connection.
 */
public interface HttpConnection {
    /**
     * Execute the request.
     */
    void execute() throws IOException;

    /**
     * Return an {@link InputStream} for the response.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Return the response code for the connection.
     */
    int getResponseCode() throws IOException;

    /**
     * Return the value of the named header field
     */
    String getHeaderField(String name);

    /**
     * Sets the request property for the connection
     */
    void setRequestProperty(String name, String value);

    /**
     * Disconnect the connection.
     */
    void disconnect();

    /**
     * Returns the request headers
     */
    Map<String, List<String>> getRequestProperties();

    /**
     * Returns the response headers
     */
    Map<String, List<String>> getHeaderFields();

    /**
     * Sets request method
     */
    boolean setRequestMethod(String method) throws ProtocolException;


    /**
     * Returns if the cached data is fresh
     */
    boolean isFresh(String eTag, long lastModifiedMs);
}
