package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Tells whether a local TCP port is free (the sleep engine takes one).
 */
public class PortChecker {
    private static PortChecker instance;

    public static synchronized PortChecker getInstance() {
        if (instance == null) {
            instance = new PortChecker();
        }
        return instance;
    }

    public boolean isPortAvailable(int port) {
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            socket.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
