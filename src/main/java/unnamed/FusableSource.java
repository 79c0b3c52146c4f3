package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * A SimpleQueue that can also be asked for fusion through an int mode.
 */
public interface FusableSource<T> extends SimpleQueue<T> {
  public int requestFusion(int mode);
}
