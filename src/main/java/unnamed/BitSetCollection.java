package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;

/**
 * A bitset that can contain arbitrary elements.
 *
 */
public abstract class BitSetCollection<T> implements ObservableSet<T> {

  /**
   * Bit words holding the elements: the bit at index {@code n} is set when the
   * element returned by {@link #elementAt(int)} for {@code n} is present.
   */
  public long[] words = emptyWords;
  /**
   * Collection of listeners to be called on change.
   *
   * @see ListenerSupport
   */
  public Object listenersPlaceholder;
  /**
   * Empty array for representing empty collection.
   */
  public final static long[] emptyWords = new long[ 0 ];

  /**
   * Inner, not static, so each Change needs an enclosing collection instance, which becomes its
   * event source.
   */
  public class Change extends SetChangeListener.Change<T> {

    public final T value;
    public final boolean removed;

    public Change(T value, boolean removed) {
      // The source comes from the enclosing collection, not from value, so every Change reports
      // the collection itself.
      super(BitSetCollection.this);
      this.value = value;
      this.removed = removed;
    }

    @Override
    public boolean wasAdded() {
      return !removed;
    }

    @Override
    public boolean wasRemoved() {
      return removed;
    }

    @Override
    public T getElementAdded() {
      return removed ? null : value;
    }

    @Override
    public T getElementRemoved() {
      return removed ? value : null;
    }

  }
}
