package unnamed;

/**
 * Names the threads of ThreadPools' pools.
 */
public final class ThreadNaming {

    private ThreadNaming() {
    }

    /**
     * Prefix of the thread names of one pool: the pool name and a dash, then each thread adds its
     * number.
     */
    public static String prefix(String poolName) {
        return poolName + "-";
    }
}
