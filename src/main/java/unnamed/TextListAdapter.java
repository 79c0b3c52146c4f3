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

    public TextListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_text, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_start_item_name);
        name.setText(data.get(position));
        return convertView;
    }
}
