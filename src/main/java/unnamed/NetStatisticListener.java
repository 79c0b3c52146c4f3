/*
 * Network statistics listener that records, per request URL, a short JSON-like string with the
 * one-way time and total size of the latest response. Entries live in a synchronized map backed by
 * LruStringCache100, so concurrent callbacks can write to it. A shared instance is created when
 * InstanceHolder is first accessed through getInstance.
 */
package unnamed;

import anetwork.channel.statist.StatisticData;

import java.util.Collections;
import java.util.Map;

public class NetStatisticListener implements NetStatisticsListener {

    // apiUrl : stats map
    public Map<String, String> statsMap;
    {
        this.statsMap =
                Collections.synchronizedMap(new LruStringCache100(this));
    }

    public static NetStatisticListener getInstance() {
        return InstanceHolder.instance;
    }

    public NetStatisticListener() {
    }

    @Override
    public void onStatistic(String curReqUrl, StatisticData singleRespData) {
        // Blank URLs are skipped, so every stored key is a non-blank URL.
        if (StringUtil.isBlank(curReqUrl)) {
            return;
        }

        StringBuilder sb = new StringBuilder(48)
                .append("{\"oneWayTime\" : ")
                .append(singleRespData.oneWayTime_ANet)
                .append(", \"totalSize\" : ")
                .append(singleRespData.totalSize)
                .append("}");

        // A later response for the same URL replaces the earlier entry, with a value such as
        // {"oneWayTime" : 120, "totalSize" : 2048}.
        this.statsMap.put(curReqUrl, sb.toString());
    }

    public static class InstanceHolder {
        public static NetStatisticListener instance = new NetStatisticListener();
    } // end: InstanceHolder
}
