/*
 * Adapts a j<T> control to TreeTableViewWrapperBase, pulling every model from the object that xb()
 * returns on the control.
 */
package unnamed;

import javafx.scene.control.j;
import javafx.scene.control.l;

public class TreeTableViewWrapper<T> extends TreeTableViewWrapperBase<j<T>>{
    public TreeTableViewWrapper(j<T> table){
        super(table);
    }

    @Override
    public ItemModel<T> getItemModel(){
        return getTableSkin().Ba();
    }

    @Override
    public Delegate getDelegate(){
        // The delegate is the same object that getCellModel returns.
        return getCellModel();
    }

    @Override
    public RowModel<?> getRowModel(){
        // The rows come from the same object that getItemModel returns.
        return getTableSkin().Ba().getRows();
    }

    @Override
    public CellModel<T> getCellModel(){
        return getTableSkin().Ea();
    }

    @Override
    public EditModel getEditModel(){
        return getTableSkin().Ia();
    }

    @Override
    public void bindTable(j<T> table){
    }

    @Override
    public l<T> getTableSkin(){
        return ((j<T>)this.getControl()).xb();
    }
}
