/* Stand-in for the Aliyun anetwork SDK's statistics listener (library not served; the code names it unnamed.NetStatisticsListener): only the members this app calls. */
package unnamed;

import anetwork.channel.statist.StatisticData;

/**
 * Told the statistics of each finished request.
 */
public interface NetStatisticsListener {

    void onStatistic(String url, StatisticData data);
}
