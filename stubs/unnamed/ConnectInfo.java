/* Stand-in for the Aliyun anet SDK's connection info (library not served; the code names it unnamed.ConnectInfo): only the members this app calls. */
package unnamed;

import anet.channel.status.NetworkStatusHelper;

/**
 * The network a probe runs on.
 */
public class ConnectInfo {

    public final NetworkStatusHelper.NetworkStatus networkStatus;

    public ConnectInfo(NetworkStatusHelper.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }
}
