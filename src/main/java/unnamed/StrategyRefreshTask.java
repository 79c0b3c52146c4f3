/*
 * Runnable that calls g() on the b member of the table it was given, unless the static check i.o
 * on that table returns true.
 */
package unnamed;

import anet.channel.strategy.i;

public class StrategyRefreshTask implements Runnable {

    public final i strategyTable;

    public StrategyRefreshTask(i mTable) {
        strategyTable = mTable;
    }

    @Override
    public void run() {
        if(!i.o(strategyTable)) {
            strategyTable.b.g();
        }
    }
}
