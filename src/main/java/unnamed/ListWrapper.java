package unnamed;

import java.util.List;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * Passes everything to source except getPermutation(), which it caches.
 */
public class ListWrapper<E> extends ListChangeListener.Change<E> {
   public final ListChangeListener.Change<? extends E> source;
   public int[] cachedIndices;

   public ListWrapper(ObservableList<E> list, ListChangeListener.Change<? extends E> source) {
      super(list);
      this.source = source;
   }

   @Override
   public int getFrom() {
      return this.source.getFrom();
   }

   @Override
   public int[] getPermutation() {
      // Built lazily from the source's per-index values and dropped on every step
      if (this.cachedIndices == null) {
         if (this.source.wasPermutated()) {
            int from = this.source.getFrom();
            // Covers getFrom() inclusive to getTo() exclusive, e.g. 2 and 5 give three entries:
            // getPermutation(2), getPermutation(3), getPermutation(4).
            int length = this.source.getTo() - from;
            this.cachedIndices = new int[length];

            for(int index = 0; index < length; ++index) {
               this.cachedIndices[index] = this.source.getPermutation(from + index);
            }
         } else {
            // An empty array rather than null, so it isn't rebuilt until next() clears it.
            this.cachedIndices = new int[0];
         }
      }

      return this.cachedIndices;
   }

   @Override
   public List<E> getRemoved() {
      return (List<E>) this.source.getRemoved();
   }

   @Override
   public boolean next() {
      // Cleared before delegating, so the next getPermutation() reads the source's new positions.
      this.cachedIndices = null;
      return this.source.next();
   }

   @Override
   public int getTo() {
      return this.source.getTo();
   }

   @Override
   public void reset() {
      this.source.reset();
   }

   @Override
   public boolean wasUpdated() {
      return this.source.wasUpdated();
   }

   @Override
   public String toString() {
      return this.source.toString();
   }
}
