/*
 * Represents one compound part of a CSS selector: an optional type name, style classes, an id,
 * pseudo-classes and a dir() orientation, built from string lists or read from a binary stream
 * through a string table. matchesNode tests a Styleable's orientation, id, type selector and style
 * classes. matchesAt runs that test and, on a match, merges the selector's pseudo-classes into the
 * caller's per-ancestor slot. hasPseudoClasses tests pseudo-class state on its own, and
 * specificity reports the id and class counts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import com.sun.javafx.css.PseudoClassState;
import com.sun.javafx.css.StyleClassSet;
import javafx.css.PseudoClass;
import javafx.css.StyleClass;
import javafx.css.Styleable;
import javafx.scene.Node;

final public class CompoundSelector extends Selector {

    final public String id;
    final public String name;
    final public boolean hasId;
    final public boolean hasName;
    final public StyleClassSet classes;
    final public boolean hasClasses;
    final public PseudoClassState pseudoClasses;
    final public javafx.geometry.NodeOrientation orientation;

    /**
     * Normalises its inputs: a null name becomes "*" and a null id becomes "", and the has* flags
     * stay false for those and for "" or "*", so matchesNode skips those checks. Example: name
     * "Button", classes ["a", "", null], pseudo-classes ["hover", "dir(rtl)"] and id null give
     * classes {a}, pseudo-classes {hover}, orientation RIGHT_TO_LEFT and hasId false.
     */
    public CompoundSelector(String name, List<String> classList, List<String> pseudoClassList, String id) {
        this.name = (name != null) ? name : "*";
        this.hasName = (name != null && !"".equals(name) && !"*".equals(name));

        this.classes = new StyleClassSet();
        final int classesSize = (classList != null) ? classList.size() : 0;
        for (int i = 0; i < classesSize; i++) {
            final String styleClass = classList.get(i);
            if (styleClass != null && !styleClass.isEmpty()) {
                StyleClass sc = StyleClassSet.getStyleClass(styleClass);
                this.classes.add(sc);
            }
        }
        this.hasClasses = (this.classes.size() > 0);

        this.pseudoClasses = new PseudoClassState();
        final int pseudoClassesSize = (pseudoClassList != null) ? pseudoClassList.size() : 0;
        // Stays INHERIT, which matchesNode treats as no orientation constraint, unless a dir(...)
        // entry is seen.
        javafx.geometry.NodeOrientation dir = javafx.geometry.NodeOrientation.INHERIT;
        for (int i = 0; i < pseudoClassesSize; i++) {
            final String pseudoClass = pseudoClassList.get(i);
            if (pseudoClass != null && !pseudoClass.isEmpty()) {
                final int dirLen = "dir(".length();
                // Case-insensitive prefix test, so strings shorter than four characters fail it.
                // Only dir(rtl), in any case, gives RIGHT_TO_LEFT; any other dir(...) gives
                // LEFT_TO_RIGHT. A later dir entry overrides an earlier one, and none of them
                // enter pseudoClasses.
                if ("dir(".regionMatches(true, 0, pseudoClass, 0, dirLen)) {
                    dir = "dir(rtl)".equalsIgnoreCase(pseudoClass) ?
                            javafx.geometry.NodeOrientation.RIGHT_TO_LEFT :
                            javafx.geometry.NodeOrientation.LEFT_TO_RIGHT;
                } else {
                    PseudoClass psc = PseudoClassState.getPseudoClass(pseudoClass);
                    pseudoClasses.add(psc);
                }
            }
        }
        this.orientation = dir;

        this.id = (id != null) ? id : "";
        this.hasId = (id != null && !"".equals(id));
    }

    /**
     * Reads shorts in a fixed order: name index, class count, the class indices, id index,
     * pseudo-class count, the pseudo-class indices, each index pointing into strings. Example:
     * shorts 3, 1, 5, 0, 0 give name strings[3], one class strings[5], id strings[0] and no
     * pseudo-classes. An index outside strings throws ArrayIndexOutOfBoundsException, and a
     * negative count reads no entries.
     */
    public static CompoundSelector read(int depth, DataInputStream dis, String[] strings) throws IOException {

        String name = strings[dis.readShort()];

        short numCSel = dis.readShort();
        final List<String> csl = new ArrayList<String>();
        for (int k = 0; k < numCSel; k++) {
            final String styleClass = strings[dis.readShort()];
            csl.add(styleClass);
        }

        String id = strings[dis.readShort()];

        short numPSel = dis.readShort();
        final List<String> psl = new ArrayList<String>();
        for (int k = 0; k < numPSel; k++) {
            final String pseudoClass = strings[dis.readShort()];
            psl.add(pseudoClass);
        }

        return new CompoundSelector(name, csl, psl, id);
    }

    @Override
    public boolean matchesAt(final Styleable node, final Set<PseudoClass>[] pseudoClassStateMaps,
                             final int ancestor) {
        final boolean matches = matchesNode(node);
        // Pseudo-classes are not tested here; on a match they are only added to the slot for this
        // ancestor level, which is created on first use. A null array or an ancestor index past
        // its end skips recording but still returns the match result.
        if (matches && pseudoClassStateMaps != null && ancestor < pseudoClassStateMaps.length) {
            if (pseudoClassStateMaps[ancestor] == null) {
                pseudoClassStateMaps[ancestor] = new PseudoClassState();
            }
            pseudoClassStateMaps[ancestor].addAll(pseudoClasses);
        }
        return matches;
    }

    @Override
    public SelectorMatch specificity() {
        // The id counts at most once and each class counts once, while orientation adds nothing.
        // Example: Button.a.b#ok gives idCount 1 and classCount 2.
        final int idCount = (hasId) ? 1 : 0;
        final int classCount = classes.size();
        return new SelectorMatch(this, pseudoClasses, idCount, classCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CompoundSelector other = (CompoundSelector) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        if (!this.classes.equals(other.classes)) {
            return false;
        }
        if (!this.pseudoClasses.equals(other.pseudoClasses)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasPseudoClasses(Styleable node, Set<PseudoClass> pseudoClassState) {

        // The node argument is ignored. A null state set gives false; otherwise every pseudo-class
        // of this selector must be present, so a selector without pseudo-classes is satisfied by
        // any non-null set, even an empty one.
        return (pseudoClassState != null) ? pseudoClassState.containsAll(pseudoClasses) : false;

    }

    @Override
    public int hashCode() {
        // Mixes name, classes, id and pseudo-classes, all of which equals compares, so equal
        // selectors get equal hashes.
        int hash = 7;
        hash = 31 * (hash + this.name.hashCode());
        hash = 31 * (hash + this.classes.hashCode());
        hash = 31 * (hash + this.classes.hashCode());
        hash = (this.id != null) ? 31 * (hash + this.id.hashCode()) : 0;
        hash = 31 * (hash + this.pseudoClasses.hashCode());
        return hash;
    }

    /**
     * Returns true if all the items in this selector match the given node
     *
     * @param node
     * @return true if node matches
     */
    public boolean matchesNode(final Styleable node) {
        // Orientation is checked only for Node. A node set to INHERIT is compared by its
        // effective orientation, and other node types pass this check.
        if (orientation != javafx.geometry.NodeOrientation.INHERIT) {
            if (node instanceof Node) {
                Node layoutNode = (Node) node;
                javafx.geometry.NodeOrientation nodeOrientation = layoutNode.getNodeOrientation();
                if (nodeOrientation == javafx.geometry.NodeOrientation.INHERIT) {
                    if (layoutNode.getEffectiveNodeOrientation() != orientation) return false;
                } else {
                    if (nodeOrientation != orientation) return false;
                }
            }
        }
        // hasId is false for a null or empty id, so "" never has to match. A node whose getId() is
        // null fails any real id.
        if (hasId) {
            String nodeId = node.getId();
            if (!(this.id.equals(nodeId))) {
                return false;
            }
        }
        // Compares against getTypeSelector(); the universal "*" and empty names skip this check.
        if (hasName) {
            String nodeName = node.getTypeSelector();
            if (!(name.equals(nodeName))) {
                return false;
            }
        }
        // Builds a set from the node's current style classes, skipping null and empty entries, and
        // needs every selector class to be in it; extra node classes are allowed. Example: .a.b
        // matches classes [a, b, c] but not [a].
        if (hasClasses) {
            StyleClassSet nodeClasses = new StyleClassSet();
            final List<String> nodeStyleClasses = node.getStyleClass();
            final int nodeStyleClassesSize = nodeStyleClasses.size();
            for (int i = 0; i < nodeStyleClassesSize; i++) {
                final String styleClass = nodeStyleClasses.get(i);
                if (styleClass != null && !styleClass.isEmpty()) {
                    StyleClass sc = StyleClassSet.getStyleClass(styleClass);
                    nodeClasses.add(sc);
                }
            }
            return containsAllClasses(nodeClasses);
        }
        return true;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public javafx.geometry.NodeOrientation getOrientation() {
        return orientation;
    }

    /**
     * @return the classes
     */
    public Set<StyleClass> getClasses() {
        // Returns the selector's own set, not a copy.
        return classes;
    }

    /**
     * An empty selector class set matches any node set.
     */
    public final boolean containsAllClasses(StyleClassSet nodeClasses) {
        return (nodeClasses.containsAll(classes));
    }

    @Override
    public String toString() {

        // Output looks like Button.a#ok:hover; the dir() orientation is not written back.
        StringBuilder sb = new StringBuilder();

        // Format into a CSS-friednly way...
        if (this.name != null && !this.name.isEmpty()) {
            sb.append(this.name);
        } else {
            sb.append("*"); // Leave this alone... it's pure CSS syntax for all kids.
        }

        for (StyleClass styleClass : this.classes) {
            sb.append('.');
            sb.append(styleClass.getStyleClassName());
        }

        if (this.id != null && !this.id.isEmpty()) {
            sb.append('#');
            sb.append(this.id);
        }

        for (PseudoClass pseudoClass : this.pseudoClasses) {
            sb.append(':');
            sb.append(pseudoClass.getPseudoClassName());
        }

        return sb.toString();
    }
}
