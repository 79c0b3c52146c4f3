package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TableColumnBase;

/**
 * Base class for the sort comparators. Compares two "items" of type &lt;S&gt; column by column,
 * using only the columns whose sort is active.
 */
public abstract class ColumnComparator<S, T> implements Comparator<S> {

    public final List<? extends TableColumnBase> columns;

    public ColumnComparator(List<? extends TableColumnBase> columns) {
        // The constructor copies the list, so later changes to the caller's list do not affect
        // sorting; getColumns only exposes a read-only view.
        this.columns = new ArrayList<>(columns);
    }

    public List<? extends TableColumnBase> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    @Override
    public int compare(S item1, S item2) {
        // iterate through the table columns
        for (TableColumnBase<S, T> column : columns) {

            // only compare active sorts
            if (!isSortActive(column)) continue;

            // extract the values for column
            final T value1 = column.getCellData(item1);
            final T value2 = column.getCellData(item2);
            // compare them
            final int result = compareValues(column, value1, value2);

            // the first comparison that is not == 0, gets returned
            // otherwise we continue to next column
            if (result != 0) return result;
        }

        // all table columns have been sorted, two objects are the same
        return 0;
    }

    // compares two values of a specific column
    public abstract int compareValues(TableColumnBase<S, T> column, T value1, T value2);

    // indicates if a sort for the column is active
    public abstract boolean isSortActive(TableColumnBase<S, T> column);

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        // Requires the exact same class, so a table comparator never equals a tree-table
        // comparator with the same columns.
        if (getClass() != obj.getClass()) return false;

        final ColumnComparator<S, T> other = (ColumnComparator<S, T>)obj;
        // columns is never null after construction, since copying a null list throws; equality
        // rests on list contents.
        return columns == other.columns || columns != null && columns.equals(other.columns);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example: hash = 59 * 7 + columns.hashCode(), which stays consistent with equals.
        hash = 59 * hash + (columns != null ? columns.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "TableColumnComparatorBase [ columns: " + getColumns() + "] ";
    }


    public static final class TableColumnComparator<S, T> extends ColumnComparator<S, T> {

        public TableColumnComparator(List<TableColumn<S, T>> columns) {
            super(columns);
        }

        @Override
        public int compareValues(TableColumnBase<S, T> column, T value1, T value2) {
            // Assumes every column in the list is a TableColumn; any other type throws
            // ClassCastException.
            final TableColumn<S, T> treeTableColumn = (TableColumn<S, T>)column;

            // extract the comparator from column
            final Comparator<T> comparator = treeTableColumn.getComparator();

            // use the comparator to compare these values
            switch (treeTableColumn.getSortType()) {
                case ASCENDING:
                    return comparator.compare(value1, value2);
                case DESCENDING:
                    // Descending swaps the arguments instead of negating the result, so a
                    // comparator returning Integer.MIN_VALUE still gives the right sign.
                    return comparator.compare(value2, value1);
                default:
                    return 0;
            }
        }

        @Override
        public boolean isSortActive(TableColumnBase<S, T> column) {
            final TableColumn<S, T> treeTableColumn = (TableColumn<S, T>)column;
            // A null sort type counts as inactive, which also keeps compareValues from switching
            // on null.
            return treeTableColumn.getSortType() != null && treeTableColumn.isSortable();
        }
    }


    /**
     * Same rules as TableColumnComparator, applied to TreeTableColumn.
     */
    public static final class TreeTableColumnComparator<S, T> extends ColumnComparator<S, T> {

        public TreeTableColumnComparator(List<TreeTableColumn<S, T>> columns) {
            super(columns);
        }

        @Override
        public int compareValues(TableColumnBase<S, T> column, T value1, T value2) {
            // Assumes every column in the list is a TreeTableColumn; any other type throws
            // ClassCastException.
            final TreeTableColumn<S, T> treeTableColumn = (TreeTableColumn<S, T>)column;

            // extract the comparator from column
            final Comparator<T> comparator = treeTableColumn.getComparator();

            // use the comparator to compare these values
            switch (treeTableColumn.getSortType()) {
                case ASCENDING:
                    return comparator.compare(value1, value2);
                case DESCENDING:
                    return comparator.compare(value2, value1);
                default:
                    return 0;
            }
        }

        @Override
        public boolean isSortActive(TableColumnBase<S, T> column) {
            final TreeTableColumn<S, T> treeTableColumn = (TreeTableColumn<S, T>)column;
            return treeTableColumn.getSortType() != null && treeTableColumn.isSortable();
        }

    }


}
