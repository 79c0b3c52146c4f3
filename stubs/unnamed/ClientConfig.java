/* Stand-in for the Aliyun logger SDK's client config (library not served; the code names it unnamed.ClientConfig): only the members this app calls. */
package unnamed;

/**
 * The host the client logs for; create(owner) makes the tag of a logger for that owner.
 */
public class ClientConfig {

    private final String host;

    public ClientConfig(String host) {
        this.host = host;
    }

    public String create(Object owner) {
        String name = owner instanceof Class ? ((Class<?>) owner).getSimpleName()
                : owner instanceof String ? (String) owner
                : owner == null ? "null" : owner.getClass().getSimpleName();
        return host + "/" + name;
    }
}
