package unnamed;

import java.util.function.BiConsumer;

/**
 * Holds the setter that SecureTransferSource hands out for its permission-check flag, so code
 * outside that class can switch the check.
 */
public final class ReflectionRegistry {

    private static BiConsumer<SecureTransferSource, Boolean> accessor;

    private ReflectionRegistry() {
    }

    public static void setAccessor(BiConsumer<SecureTransferSource, Boolean> newAccessor) {
        accessor = newAccessor;
    }

    /**
     * Switches the permission check of the given source through the registered setter.
     */
    public static void setCheckPermission(SecureTransferSource source, boolean checkPermission) {
        accessor.accept(source, checkPermission);
    }
}
