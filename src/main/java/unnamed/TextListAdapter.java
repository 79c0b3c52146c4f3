package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xdk.sleep.R;

import java.util.List;

/**
 * Plain text rows.
 */
public class TextListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> data;
    private final int layout;

    public TextListAdapter(Context context, List<String> data) {
        this(context, data, R.layout.item_start_text);
    }

    /** Rows of that layout, which has the tv_start_item_name text. */
    protected TextListAdapter(Context context, List<String> data, int layout) {
        this.context = context;
        this.data = data;
        this.layout = layout;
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
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_start_item_name);
        name.setText(data.get(position));
        return convertView;
    }
}
