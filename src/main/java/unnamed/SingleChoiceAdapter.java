package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xdk.sleep.R;

import java.util.List;

/**
 * List rows with a check mark on the selected one.
 */
public class SingleChoiceAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> data;
    private int selected = -1;

    public SingleChoiceAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_single_choice, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_start_item_name);
        ImageView check = convertView.findViewById(R.id.iv_start_item_check);
        name.setText(data.get(position));
        check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
