/*
 * Observable list that stores its elements in a wrapped List and reports changes to JavaFX
 * listeners; sorting is reported as a permutation. Element edits go through the doAdd, doRemove
 * and doSet hooks of ModifiableObservableListBase, while reads go straight to the wrapped list.
 * Bulk operations open one change block, so listeners see a single combined change. Sorting uses a
 * SortHelper created on first use.
 */
package unnamed;

import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;
import com.sun.javafx.collections.SortHelper;
import javafx.collections.ModifiableObservableListBase;

/**
 * 包装{@link List}并支持排序的列表。
 */
public class SortableList<E> extends ModifiableObservableListBase<E> implements com.sun.javafx.collections.SortableList<E>, RandomAccess {

	public final List<E> wrapped;
	public SortHelper sorter;

	public SortableList(List<E> wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public void doAdd(int idx, E value) {
		wrapped.add(idx, value);
	}

	@Override
	public E doRemove(int idx) {
		return wrapped.remove(idx);
	}

	@Override
	public E doSet(int idx, E value) {
		return wrapped.set(idx, value);
	}

	/**
	 * 获取排序器，首次使用时才创建。
	 */
	public final SortHelper getSorter() {
		if (sorter == null) {
			sorter = new SortHelper();
		}
		return sorter;
	}

	@Override
	public void clear() {
		// The removal is recorded only when listeners exist, and nextRemove runs before the
		// wrapped list is emptied, while the elements are still present.
		if (hasListeners()) {
			beginChange();
			nextRemove(0, this);
		}
		wrapped.clear();
		// modCount is raised here because clear bypasses the per-element doRemove hook.
		modCount++;
		if (hasListeners()) {
			endChange();
		}

	}

	@Override
	public boolean contains(Object c) {
		return wrapped.contains(c);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return wrapped.containsAll(c);
	}

	@Override
	public E get(int i) {
		return wrapped.get(i);
	}

	@Override
	public int indexOf(Object c) {
		return wrapped.indexOf(c);
	}

	@Override
	public int lastIndexOf(Object c) {
		return wrapped.lastIndexOf(c);
	}

	@Override
	public boolean removeAll(Collection<?> col) {
		// beginChange and endChange bracket the loop, so each remove call joins one change event.
		beginChange();
		// Indices are marked first, then removed from highest to lowest, so earlier removals do
		// not shift indices still to be removed. For example, in a list of 5 with indices 1 and 3
		// marked, 3 is removed, then 1.
		BitSet remMask = new BitSet(col.size());
		for (int i = 0; i < size(); ++i) {
			if (col.contains(get(i))) {
				remMask.set(i);
			}
		}
		if (!remMask.isEmpty()) {
			// previousSetBit(rem − 1) finds the next marked index below rem and returns −1 when
			// none remain, which ends the loop.
			for (int rem = size(); (rem = remMask.previousSetBit(rem - 1)) >= 0;) {
				remove(rem);
			}
		}
		endChange();
		// Returns true only if at least one element was removed.
		return !remMask.isEmpty();
	}

	@Override
	public boolean retainAll(Collection<?> col) {
		beginChange();
		// Same as removeAll with the test inverted: elements absent from col are marked for
		// removal.
		BitSet remMask = new BitSet(col.size());
		for (int i = 0; i < size(); ++i) {
			if (!col.contains(get(i))) {
				remMask.set(i);
			}
		}
		if (!remMask.isEmpty()) {
			for (int rem = size(); (rem = remMask.previousSetBit(rem - 1)) >= 0;) {
				remove(rem);
			}
		}
		endChange();
		return !remMask.isEmpty();
	}

	@Override
	public int size() {
		return wrapped.size();
	}

	@Override
	public void doSort(Comparator<? super E> c) {
		// 如果列表为空，则使其忽略。
		if (wrapped.isEmpty()) {
			return;
		}

		// 计算排序后的排列，并作为一次变更提交
		int permutation[] = getSorter().sort(wrapped, c);
		// The reordering is reported as one permutation over the whole range, not as removals and
		// additions.
		beginChange();
		nextPermutation(0, size(), permutation);
		endChange();
	}

}
