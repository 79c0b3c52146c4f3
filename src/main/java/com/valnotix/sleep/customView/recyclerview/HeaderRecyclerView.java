package com.valnotix.sleep.customView.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView that shows header views above and footer views below the items of its adapter.
 * The adapter given to setAdapter is wrapped; it keeps its own positions. In a grid, headers and
 * footers span the whole row.
 */
public class HeaderRecyclerView extends RecyclerView {
    /**
     * Each header or footer view gets its own view type from here on, so a recycled holder never
     * brings back a view that was removed.
     */
    private static final int TYPE_FIXED_BASE = 100000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final Map<View, Integer> fixedViewTypes = new HashMap<>();
    private int nextFixedType = TYPE_FIXED_BASE;
    private HeaderFooterAdapter wrapAdapter;

    public HeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        wrapAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapAdapter);
        installSpanLookup();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        installSpanLookup();
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            notifyWrapper();
        }
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            fixedViewTypes.remove(view);
            notifyWrapper();
        }
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            notifyWrapper();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            fixedViewTypes.remove(view);
            notifyWrapper();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    private int fixedViewType(View view) {
        Integer type = fixedViewTypes.get(view);
        if (type == null) {
            type = nextFixedType++;
            fixedViewTypes.put(view, type);
        }
        return type;
    }

    private View findFixedView(int viewType) {
        for (View view : headerViews) {
            if (fixedViewType(view) == viewType) {
                return view;
            }
        }
        for (View view : footerViews) {
            if (fixedViewType(view) == viewType) {
                return view;
            }
        }
        return null;
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void installSpanLookup() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class HeaderFooterAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        HeaderFooterAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isHeaderOrFooter(int position) {
            return position < headerViews.size() || position >= headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return fixedViewType(headerViews.get(position));
            }
            int innerCount = inner.getItemCount();
            if (position >= headers + innerCount) {
                return fixedViewType(footerViews.get(position - headers - innerCount));
            }
            return inner.getItemViewType(position - headers);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View fixedView = viewType >= TYPE_FIXED_BASE ? findFixedView(viewType) : null;
            if (fixedView != null) {
                return new FixedViewHolder(detach(fixedView));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }
    }
}
