/*
 * Each NewMusicBean carries an isChoose flag, and chosenList keeps the chosen beans in the order
 * they were tapped, seeded from the flags when the adapter is built. A click flips the flag, adds
 * the bean to or removes it from chosenList, redraws that one cell and then calls the listener.
 * clearChoices unflags the beans in chosenList, empties it and redraws the whole grid.
 */
package com.valnotix.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyteria.net.bean.NewMusicBean;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of nature sounds. Tapping a cell toggles the sound's isChoose flag; the chosen sounds are
 * kept in the order they were chosen, and the click listener is told after the flag changed.
 */
public class NatureMusicAdapter extends RecyclerView.Adapter<NatureMusicAdapter.NatureViewHolder> {
    private final Context context;
    private final List<NewMusicBean> dataList;
    /**
     * Holds the same bean objects as dataList; the flags and this list stay in step only through
     * this adapter's methods.
     */
    private final List<NewMusicBean> chosenList = new ArrayList<>();
    private OnItemClickListener listener;

    public NatureMusicAdapter(Context context, List<NewMusicBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Beans already chosen at construction enter in list order, as no earlier tap order is
        // known.
        for (NewMusicBean bean : dataList) {
            if (bean.isChoose()) {
                chosenList.add(bean);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<NewMusicBean> getDataList() {
        return dataList;
    }

    public List<NewMusicBean> getChosenList() {
        return chosenList;
    }

    public void clearChoices() {
        // Only beans in chosenList are reset, so a bean flagged through dataList after
        // construction keeps its flag.
        for (NewMusicBean bean : chosenList) {
            bean.setChoose(false);
        }
        chosenList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nature_music, parent, false);
        return new NatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NatureViewHolder holder, int position) {
        NewMusicBean bean = dataList.get(position);
        holder.tvName.setText(bean.getMusicName());
        Glide.with(context).load(bean.getMusicIco()).into(holder.ivIcon);
        holder.itemView.setSelected(bean.isChoose());
        holder.itemView.setBackgroundResource(bean.isChoose() ? R.drawable.bg_nature_chosen : R.drawable.bg_nature_normal);
        // The position is captured at bind time; onItemClicked ignores one that is past the end of
        // the list.
        holder.itemView.setOnClickListener(v -> onItemClicked(position));
    }

    private void onItemClicked(int position) {
        // Guards against a position left over after the list shrank without the grid being
        // rebound.
        if (position >= dataList.size()) {
            return;
        }
        NewMusicBean bean = dataList.get(position);
        bean.setChoose(!bean.isChoose());
        if (bean.isChoose()) {
            chosenList.add(bean);
        } else {
            // Removes the first entry of chosenList that equals this bean; the order of the others
            // is kept.
            chosenList.remove(bean);
        }
        // Only this cell is redrawn, which is enough because a toggle changes one bean.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class NatureViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        NatureViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_nature_icon);
            tvName = itemView.findViewById(R.id.tv_nature_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
