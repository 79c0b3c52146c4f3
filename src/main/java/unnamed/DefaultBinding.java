/*
 * Binds values through an IntArrayList and adds nothing of its own.
 */
package unnamed;

public class DefaultBinding extends IntArrayList implements ValueBinding {
}
