/* Stand-in for the Aliyun anet SDK's HTTP/3 detect statistic (library not served): only the members this app calls. */
package anet.channel.statist;

import unnamed.DetectTarget;

/**
 * Outcome of one HTTP/3 probe: the detect key, the target probed and ret (1 = connected).
 */
public class Http3DetectStat {

    public final String key;
    public final DetectTarget target;
    public volatile int ret;

    public Http3DetectStat(String key, DetectTarget target) {
        this.key = key;
        this.target = target;
    }

    @Override
    public String toString() {
        return "Http3DetectStat{key=" + key + ", target=" + target + ", ret=" + ret + "}";
    }
}
