package unnamed;

import java.util.List;

/**
 * Passes everything to source except f(), which it caches.
 */
public class ListWrapper<E> extends wc0.a_2<E> {
   public final wc0.a_2<? extends E> source;
   public int[] cachedIndices;

   public ListWrapper(EditModel<E> list, wc0.a_2<? extends E> source) {
      super(list);
      this.source = source;
   }

   @Override
   public int c() {
      return this.source.c();
   }

   @Override
   public int[] f() {
      // Built lazily from the source's per-index values and dropped on every step
      if (this.cachedIndices == null) {
         if (this.source.m()) {
            int from = this.source.c();
            // Covers c() inclusive to i() exclusive, e.g. c()=2 and i()=5 give three entries:
            // e(2), e(3), e(4).
            int length = this.source.i() - from;
            this.cachedIndices = new int[length];

            for(int index = 0; index < length; ++index) {
               this.cachedIndices[index] = this.source.e(from + index);
            }
         } else {
            // An empty array rather than null, so it isn't rebuilt until j() clears it.
            this.cachedIndices = new int[0];
         }
      }

      return this.cachedIndices;
   }

   @Override
   public List<E> g() {
      return (List<E>) this.source.g();
   }

   @Override
   public boolean j() {
      // Cleared before delegating, so the next f() reads the source's new positions.
      this.cachedIndices = null;
      return this.source.j();
   }

   @Override
   public int i() {
      return this.source.i();
   }

   @Override
   public void k() {
      this.source.k();
   }

   @Override
   public boolean p() {
      return this.source.p();
   }

   @Override
   public String toString() {
      return this.source.toString();
   }
}
