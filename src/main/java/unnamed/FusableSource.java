package unnamed;

/**
 * A ValueSource that can also be asked for fusion through an int mode.
 */
public interface FusableSource<T> extends ValueSource<T> {
  public int requestFusion(int mode);
}
