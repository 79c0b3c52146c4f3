/*
 * Subclass of Transform that adds no members of its own.
 */
package unnamed;

public class DefaultSettings extends Transform {
}
