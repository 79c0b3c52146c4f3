/*
 * Reads a system property as a boolean inside a privileged block; the result is true only when the
 * value equals "true", ignoring case.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class SystemProperties {
    public static boolean getBooleanProperty(final String key) {
        try {
            return AccessController.doPrivileged(
                    new PrivilegedAction<Boolean>() {
                        @Override
                        public Boolean run() {
                            return SystemProperties.readBooleanProperty(key);
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception yields false, including the NullPointerException from toLowerCase when
            // the property is missing.
            return false;
        }
    }

    public static Boolean readBooleanProperty(final String key) {
        return "true".equals(System.getProperty(key).toLowerCase());
    }
}
