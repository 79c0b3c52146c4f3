package unnamed;

import java.util.Set;

import javafx.css.PseudoClass;
import javafx.css.Styleable;

/**
 * A CSS selector as CompoundSelector implements it. JavaFX's own javafx.css.Selector can't be
 * extended outside its package (package-private constructor), so this base carries the members
 * CompoundSelector overrides.
 */
public abstract class Selector {

    /**
     * True when the node matches; records the selector's pseudo-classes in the slot of the given
     * ancestor level.
     */
    public abstract boolean matchesAt(Styleable node, Set<PseudoClass>[] pseudoClassStateMaps, int ancestor);

    public abstract SelectorMatch specificity();

    public abstract boolean hasPseudoClasses(Styleable node, Set<PseudoClass> pseudoClassState);
}
