/* Stand-in for the Aliyun anet SDK's NetworkStatusHelper (library not served; obfuscated names kept as the code calls them): only the members this app calls. */
package anet.channel.status;

/**
 * Network kinds; i(status) gives the key under which results for that network are kept.
 */
public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, G5, WIFI
    }

    public static String i(NetworkStatus status) {
        return status == null ? NetworkStatus.NONE.name() : status.name();
    }
}
