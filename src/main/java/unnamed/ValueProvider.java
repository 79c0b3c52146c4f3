/*
 * Supplies a single double on demand; with one abstract method it can be given as a lambda.
 */
package unnamed;

public interface ValueProvider {
    double value();
}
