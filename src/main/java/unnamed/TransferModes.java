package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javafx.scene.input.TransferMode;

/**
 * The transfer modes the current gesture source supports (all of them unless set).
 */
public final class TransferModes {

    private static volatile Set<TransferMode> modes = EnumSet.allOf(TransferMode.class);

    private TransferModes() {
    }

    public static Set<TransferMode> get() {
        return Collections.unmodifiableSet(modes);
    }

    public static void set(Set<TransferMode> supported) {
        modes = supported.isEmpty() ? EnumSet.noneOf(TransferMode.class) : EnumSet.copyOf(supported);
    }
}
