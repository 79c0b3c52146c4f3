/*
 * Shows the picked media as a grid of thumbnails with one trailing add cell, and both the item
 * count and the view type hinge on comparing data.size() with selectMax. A delete mark removes the
 * item from the list this adapter shares with its caller and notifies the removal, so the add cell
 * comes back once the count drops under selectMax. Taps on a thumbnail report the holder's current
 * adapter position to the listener, and the add cell calls openPicture instead.
 */
package com.valnotix.sleep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked images with a delete mark on each, followed by an "add" cell while fewer than
 * selectMax images are picked. Tapping the add cell asks the listener to open the picker.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * TYPE_CAMERA marks the add cell and TYPE_PICTURE a thumbnail; both inflate the same layout
     * and only onBindViewHolder tells them apart.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater inflater;
    private final ArrayList<LocalMedia> data;
    /**
     * With the default of 9 and nine picked items, getItemCount gives 9 and no add cell is shown.
     */
    private int selectMax = 9;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void openPicture();
    }

    /**
     * Keeps the caller's list when it is an ArrayList, so changes on either side are shared.
     */
    public GridImageAdapter(Context context, List<LocalMedia> result) {
        this.inflater = LayoutInflater.from(context);
        this.data = result instanceof ArrayList ? (ArrayList<LocalMedia>) result : new ArrayList<>(result);
    }

    /**
     * The add cell appears or disappears only when the grid is next refreshed, since this method
     * does not notify.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public ArrayList<LocalMedia> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 items and a cap of 9 this gives 4 cells, the fourth being the add cell; with 9
        // items it gives 9 cells.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddCell(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    private boolean isAddCell(int position) {
        // Index data.size() exists only when getItemCount appended the extra cell, so this cannot
        // match a thumbnail.
        return position == data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.image.setImageResource(R.drawable.ic_add_image);
            // INVISIBLE rather than GONE keeps the mark's space, so the add cell lines up with the
            // thumbnails.
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openPicture();
                }
            });
            return;
        }
        LocalMedia media = data.get(position);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read when the mark is tapped, not when it was bound, because earlier
            // deletions shift items; index < data.size() keeps the add cell out.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < data.size()) {
                data.remove(index);
                notifyItemRemoved(index);
                // Rebinds the remaining cells and a possible add cell, so each holder shows the
                // item now at its position.
                notifyItemRangeChanged(index, data.size() + 1);
            }
        });
        // Crops the image to fill the cell and shows the add icon while it loads.
        Glide.with(holder.itemView.getContext())
                .load(media.getAvailablePath())
                .centerCrop()
                .placeholder(R.drawable.ic_add_image)
                .into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            delete = view.findViewById(R.id.iv_del);
        }
    }
}
