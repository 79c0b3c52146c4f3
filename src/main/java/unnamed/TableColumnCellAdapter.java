/*
 * Lets the generic CellAdapter work on a cell of type i by reaching through getCell(). Most
 * queries go to the table that getCell().Ib() returns, while the column and visibility come from
 * the cell itself.
 */
package unnamed;

import javafx.scene.control.TableColumn;
import javafx.scene.control.i;
import javafx.scene.control.l;

public class TableColumnCellAdapter<S, T> extends CellAdapter<S, T, TableColumn<S, ?>, i<S, T>> {

    public TableColumnCellAdapter(i<S, T> cell) {
        super(cell);
    }

    @Override
    public CellBehavior getCellBehavior() {
        // Returns the same object as getSelectionModel, just as getColumnHeader returns the focus
        // model.
        return getSelectionModel();
    }

    @Override
    public RowModel getRowModel() {
        return getTableView().Ba().A();
    }

    @Override
    public int getItemCount() {
        return getTableView().Ca().size();
    }

    @Override
    public CellModel getColumnHeader() {
        return getFocusModel();
    }

    @Override
    public int indexOfColumn(ColumnBase column) {
        return getTableView().Ja((TableColumn<S, ?>) column);
    }

    @Override
    public boolean isColumnVisible() {
        return getCell().Hb().eb();
    }

    @Override
    public void setTableColumn(i<S, T> cell) {
        if (cell == null) {
            // A null cell is passed on as -1 with a null column; otherwise the cell's nb() and
            // Gb() values are handed to ra.
            getTableView().ra(-1, null);
        }
        else {
            getTableView().ra(cell.nb(), cell.Gb());
        }
    }

    @Override
    public l<S> getTableView() {
        return getCell().Ib();
    }

    @Override
    public l.m<S> getSelectionModel() {
        return getTableView().Ba();
    }

    @Override
    public l.n<S> getFocusModel() {
        return getTableView().Ea();
    }

    @Override
    public TableColumn<S, T> getTableColumn() {
        return getCell().Gb();
    }
}
