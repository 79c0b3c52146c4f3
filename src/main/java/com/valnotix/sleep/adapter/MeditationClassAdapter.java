/*
 * Shows each lesson's name and duration in minutes and keeps one selected position in the adapter.
 * A click sets the selection, redraws every row so only the new one looks selected, then tells the
 * listener the position.
 */
package com.valnotix.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteria.net.bean.MeditationChildClassBean;
import com.xdk.sleep.R;

import java.util.List;

/**
 * The lessons of a meditation course in a horizontal row; tapping one selects it (one at a time)
 * and tells the listener.
 */
public class MeditationClassAdapter extends RecyclerView.Adapter<MeditationClassAdapter.ClassViewHolder> {
    private final Context context;
    private final List<MeditationChildClassBean> classList;
    /**
     * -1 means no lesson is selected, so no row matches it in onBindViewHolder.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public MeditationClassAdapter(Context context, List<MeditationChildClassBean> classList) {
        this.context = context;
        this.classList = classList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used so the previously selected row is also redrawn as unselected.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_meditation_class, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
        MeditationChildClassBean bean = classList.get(position);
        holder.tvName.setText(bean.getName());
        // A null duration counts as 0; integer division floors it, so 150 shows as 2分钟 and
        // anything under 60 as 0分钟.
        long seconds = bean.getDuration() == null ? 0 : bean.getDuration();
        holder.tvDuration.setText((seconds / 60) + "分钟");
        boolean selected = position == selectedPosition;
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundResource(selected ? R.drawable.bg_meditation_class_selected : R.drawable.bg_meditation_class_normal);
        holder.itemView.setOnClickListener(v -> {
            // Uses the position captured at bind time, then reports it after the selection is
            // redrawn.
            setSelectedPosition(position);
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return classList == null ? 0 : classList.size();
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDuration;

        ClassViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_class_name);
            tvDuration = itemView.findViewById(R.id.tv_class_duration);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
