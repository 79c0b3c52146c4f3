package unnamed;

import java.security.Permission;

/**
 * The permission a caller must hold to read transfer data while SecureTransferSource checks
 * access.
 */
public final class PermissionName {

    public static final String ACCESS_CLIPBOARD = "accessClipboard";

    private PermissionName() {
    }

    public static Permission get() {
        return new RuntimePermission(ACCESS_CLIPBOARD);
    }
}
