/* Stand-in for the Aliyun anet SDK's strategy table (library not served; obfuscated names kept as the code names them): only the members this app calls. */
package anet.channel.strategy;

/**
 * The connection-strategy table. o(table) tells whether refreshing is switched off; b.g() asks
 * the table's updater for a refresh, which records when it was asked.
 */
public class i {

    public final a b = new a();
    public volatile boolean refreshDisabled;

    public static boolean o(i table) {
        return table.refreshDisabled;
    }

    /**
     * Updater of the table.
     */
    public static class a {
        public volatile long lastRefreshTime;
        public volatile int refreshCount;

        public void g() {
            lastRefreshTime = System.currentTimeMillis();
            refreshCount++;
        }
    }
}
