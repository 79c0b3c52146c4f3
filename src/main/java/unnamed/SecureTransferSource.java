/*
 * Handler whose calls can be gated by a permission check: a static initializer registers a setter
 * for the checkPermission flag with ReflectionRegistry, and while the flag is on, checkedCall
 * consults the installed SecurityManager before passing the invocation to the base handler.
 */
package unnamed;

import java.util.Set;

import javafx.scene.input.TransferMode;

public final class SecureTransferSource extends BaseHandler {
    public boolean checkPermission;

    static {
        ReflectionRegistry.setAccessor((source, permission) -> setCheckPermission(source, permission));
    }

    public static void setCheckPermission(SecureTransferSource source, boolean checkPermission) {
        source.checkPermission = checkPermission;
    }

    protected SecureTransferSource() {
        super(null);
    }

    @Override
    public Object checkedCall(Invocation invocation) {
        if (checkPermission) {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                // while checking is enabled, callers must hold the permission
                security.checkPermission(PermissionName.get());
            }
        }
        // Reached only if the check did not throw.
        return super.checkedCall(invocation);
    }

    public final Set<TransferMode> transferModes() {
        return TransferModes.get();
    }
}
