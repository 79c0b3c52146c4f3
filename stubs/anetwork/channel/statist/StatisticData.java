/* Stand-in for the Aliyun anetwork SDK's StatisticData (library not served): only the members this app calls. */
package anetwork.channel.statist;

/**
 * Statistics of one request: the one-way time in ms and the bytes transferred.
 */
public class StatisticData {
    public long oneWayTime_ANet;
    public long totalSize;
}
