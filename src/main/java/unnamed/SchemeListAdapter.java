/*
 * Binds a list of NewSchemeBean to rows of item_scheme_list and forwards row, delete, enable and
 * edit taps to one OnSchemeClickListener along with the row position. The list is held by
 * reference: setData swaps the reference and removeItem changes the caller's list in place. Every
 * setter calls notifyDataSetChanged so the visible rows are rebound.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.common.util.CommonUtil;
import com.cyteria.net.bean.NewSchemeBean;
import com.xdk.sleep.R;

import java.util.List;

/**
 * Rows of the scheme list: name, time (get-up time or nap length), whether the scheme is enabled,
 * and the delete / enable / edit actions. Tapping a row selects it (one at a time).
 */
public class SchemeListAdapter extends BaseAdapter {
    private final Context context;
    private List<NewSchemeBean> schemes;
    /**
     * Row index of the selected scheme, not a scheme id. getView compares it with each position to
     * choose the selected or unselected drawable, and -1 matches no row.
     */
    private int selectedPosition = -1;
    private OnSchemeClickListener listener;

    public SchemeListAdapter(Context context, List<NewSchemeBean> schemes) {
        this.context = context;
        this.schemes = schemes;
    }

    public void setOnSchemeClickListener(OnSchemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * -1 when no row is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list without copying it. A null list shows no rows because getCount returns
     * 0.
     */
    public void setData(List<NewSchemeBean> schemes) {
        this.schemes = schemes;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions out of range are ignored, so a stale index from a click after the list shrank
        // does nothing.
        if (position >= 0 && position < schemes.size()) {
            schemes.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return schemes == null ? 0 : schemes.size();
    }

    @Override
    public NewSchemeBean getItem(int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered. The holder kept in the tag
        // spares the findViewById lookups when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scheme_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewSchemeBean bean = schemes.get(position);
        holder.tvName.setText(bean.getSleepName());
        // Nap schemes (sleepType "NAP") show a length formatted by CommonUtil.formatNapTime. Every
        // other type shows sleepTime as stored, with a null time shown as an empty string after
        // the prefix.
        if (TextUtils.equals(bean.getSleepType(), "NAP")) {
            holder.tvTime.setText("时长 " + CommonUtil.formatNapTime(bean.getSleepTime()));
        } else {
            holder.tvTime.setText("起床 " + (bean.getSleepTime() == null ? "" : bean.getSleepTime()));
        }
        // Status "Y" means enabled. The enable button then shows the enabled label and is
        // disabled, so it only fires for a scheme that is not yet enabled.
        boolean enabled = TextUtils.equals(bean.getStatus(), "Y");
        holder.tvEnable.setText(enabled ? "已启用" : "启用");
        holder.tvEnable.setEnabled(!enabled);
        holder.ivSelected.setImageResource(position == selectedPosition ? R.drawable.bg_scheme_selected : R.drawable.bg_scheme_unselected);
        // Listeners are set on every bind because a recycled row may now show another position,
        // and each lambda captures the position of this bind. A row tap first moves the selection,
        // which redraws the list, and only then tells the listener.
        convertView.setOnClickListener(v -> {
            setSelectedPosition(position);
            if (listener != null) {
                listener.onSelectedClick(v, position);
            }
        });
        // Delete only reports the position and removes nothing here; removeItem does that when it
        // is called.
        holder.tvDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, position);
            }
        });
        holder.tvEnable.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEnableClick(v, position);
            }
        });
        holder.ivEdit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditClick(v, position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        final ImageView ivSelected;
        final TextView tvName;
        final TextView tvTime;
        final TextView tvEnable;
        final TextView tvDelete;
        final ImageView ivEdit;

        ViewHolder(View view) {
            ivSelected = view.findViewById(R.id.iv_scheme_selected);
            tvName = view.findViewById(R.id.tv_scheme_name);
            tvTime = view.findViewById(R.id.tv_scheme_time);
            tvEnable = view.findViewById(R.id.tv_scheme_enable);
            tvDelete = view.findViewById(R.id.tv_scheme_delete);
            ivEdit = view.findViewById(R.id.iv_scheme_edit);
        }
    }

    public interface OnSchemeClickListener {
        void onDeleteClick(View v, int position);

        void onEnableClick(View v, int position);

        void onEditClick(View v, int position);

        void onSelectedClick(View v, int position);
    }
}
