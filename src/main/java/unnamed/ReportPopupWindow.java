/*
 * Inflates the popup layout as a focusable, wrap-content window that also closes on an outside
 * touch. RowAdapter fills the list from the shared items list, and the empty text shows only when
 * that list is empty. rowText turns a ReportResponseBean into its time span and type; any other
 * element shows its String.valueOf.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyteria.common.util.TimeUtil;
import com.cyteria.net.bean.ReportResponseBean;
import com.xdk.sleep.R;

import java.util.List;

/**
 * Drop-down list of the reports of one day. Each row shows the report's start and end time
 * ("HH:mm-HH:mm") and its type; a tap goes to the given listener with the row position, which
 * indexes the same list.
 */
public class ReportPopupWindow<T> extends PopupWindow {

    public final Activity activity;
    public final List<T> items;

    public ReportPopupWindow(Activity activity, List<T> items, AdapterView.OnItemClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_report_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.items = items;
        setOutsideTouchable(true);
        ListView listView = getContentView().findViewById(R.id.lv_report_popup);
        listView.setAdapter(new RowAdapter());
        listView.setOnItemClickListener(listener);
        // The empty text is decided once here; rows read items again on every getView.
        getContentView().findViewById(R.id.tv_report_popup_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final String rowText(T item) {
        if (item instanceof ReportResponseBean) {
            ReportResponseBean report = (ReportResponseBean) item;
            // The start comes from the create time and the end from the finish time, each parsed
            // and cut to HH:mm, giving for example "23:10-07:05  夜间睡眠".
            String start = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(report.getCreateTime()));
            String end = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(report.getFinishTime()));
            // Only the exact text NAP marks a nap; any other sleep type, including null, is
            // labelled as night sleep.
            String type = "NAP".equals(report.getSleepType()) ? "小睡" : "夜间睡眠";
            return start + "-" + end + "  " + type;
        }
        // Elements that are not reports show their plain string form.
        return String.valueOf(item);
    }

    public class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so the id the listener receives is also the index
            // into items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled: one is inflated only when there is none to reuse, and its
            // text is set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_report_popup, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_report_popup_item);
            textView.setText(rowText(items.get(position)));
            return convertView;
        }
    }
}
