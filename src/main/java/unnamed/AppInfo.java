package unnamed;

/**
 * Application information handed to ContextInitializer.initialize; no member of it is called.
 */
public class AppInfo {
}
