/*
 * Adds a check mark to TextListAdapter's rows, inflated from item_start_single_choice. Only the
 * row whose position equals the selected index shows it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xdk.sleep.R;

import java.util.List;

/**
 * List rows with a check mark on the selected one.
 */
public class SingleChoiceAdapter extends TextListAdapter {

    /**
     * -1 shows no check mark, since no position equals it.
     */
    private int selected = -1;

    public SingleChoiceAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_start_single_choice);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ImageView check = row.findViewById(R.id.iv_start_item_check);
        // INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
        // checked.
        check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
