/* Stand-in for the agoo push SDK's service counters (library not served; the code names it unnamed.ServiceCounters): only the members this app calls. */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How often the agoo service was started.
 */
public class ServiceCounters {

    public static final AtomicInteger startCount = new AtomicInteger();
}
