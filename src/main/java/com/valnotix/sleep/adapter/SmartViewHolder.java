/*
 * Gives a RecyclerView row AdapterView-style clicks: the holder registers itself as its item
 * view's click listener and forwards each tap to an AdapterView.OnItemClickListener, passing null
 * as the parent. Rows without a background get the theme's selectableItemBackground and keep their
 * padding.
 */
package com.valnotix.sleep.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AdapterView.OnItemClickListener itemClickListener;
    public int clickedPosition = RecyclerView.NO_POSITION;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);

        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the four values are saved first and restored in setPadding's left, top, right, bottom
        // order.
        if (itemView.getBackground() == null) {
            int padding[] = new int[] {itemView.getPaddingTop(), itemView.getPaddingBottom(), itemView.getPaddingLeft(), itemView.getPaddingRight()};
            TypedValue v = new TypedValue();
            Resources.Theme th = itemView.getContext().getTheme();
            if ((th.resolveAttribute(android.R.attr.selectableItemBackground, v, true)))
                itemView.setBackgroundResource(v.resourceId);
            itemView.setPadding(padding[2], padding[0], padding[3], padding[1]);
        }
    }

    public void setClickedPosition(int position) {
        this.clickedPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener == null) return;
        // When the adapter position is NO_POSITION (-1), the value stored by setClickedPosition is
        // used instead; if neither is valid the click is dropped.
        int pos = getAdapterPosition();
        if (pos >= 0)
            this.itemClickListener.onItemClick(null, v, pos, getItemId());
        else if (this.clickedPosition > RecyclerView.NO_POSITION)
            this.itemClickListener.onItemClick(null, v, this.clickedPosition, getItemId());
    }
}
