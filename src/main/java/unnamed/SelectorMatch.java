package unnamed;

import java.util.Set;

import javafx.css.PseudoClass;

/**
 * How specific a matching selector is: its id and style-class counts and its pseudo-classes
 * (javafx.css.Match has a package-private constructor, so Selector.specificity returns this).
 */
public final class SelectorMatch {

    public final Selector selector;
    public final Set<PseudoClass> pseudoClasses;
    public final int idCount;
    public final int styleClassCount;

    public SelectorMatch(Selector selector, Set<PseudoClass> pseudoClasses, int idCount, int styleClassCount) {
        this.selector = selector;
        this.pseudoClasses = pseudoClasses;
        this.idCount = idCount;
        this.styleClassCount = styleClassCount;
    }

    public Selector getSelector() {
        return selector;
    }

    public Set<PseudoClass> getPseudoClasses() {
        return pseudoClasses;
    }
}
