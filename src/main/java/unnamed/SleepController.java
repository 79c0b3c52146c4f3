package unnamed;

/**
 * Connection state of the devices that take part in a sleep session, as their services report it.
 */
public class SleepController {

    private static volatile boolean pillowConnected;

    public static void setPillowConnected(boolean connected) {
        pillowConnected = connected;
    }
}
