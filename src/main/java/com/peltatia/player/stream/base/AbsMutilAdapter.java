/*
 * Splits one RecyclerView list into three runs: header rows, content rows and footer rows, each
 * counted and handled by its own abstract methods. A position's view type comes from the run it
 * falls in, creation is routed by that type, and binding turns the adapter position into an index
 * inside its run. The three counts are read again on every call, so getItemCount, getItemViewType
 * and onBindViewHolder must see the same counts during one layout pass.
 */
package com.peltatia.player.stream.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of header rows, then content rows, then footer rows. Each section is created and bound
 * by its own methods, with positions counted from 0 inside the section. Rows animate as in
 * AbsRecyclerViewAdapter unless enableAnim(false).
 */
public abstract class AbsMutilAdapter extends AbsRecyclerViewAdapter {
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_CONTENT = 2;
    public static final int VIEW_TYPE_FOOTER = 3;

    public AbsMutilAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderItemCount();
        // With 2 headers, 5 content rows and 1 footer, positions 0–1 are headers, 2–6 are content
        // and 7 is the footer.
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }
        if (position < headerCount + getContentItemCount()) {
            return VIEW_TYPE_CONTENT;
        }
        return VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // The section create methods always get 0 as their view type, so each section has
                // a single kind of row.
                return onCreateHeaderItemViewHolder(parent, 0);
            case VIEW_TYPE_CONTENT:
                return onCreateContentItemViewHolder(parent, 0);
            default:
                return onCreateFooterItemViewHolder(parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headerCount + contentCount) {
            // In the example above, position 4 reaches the content bind as index 2, and position 7
            // reaches the footer bind as index 0.
            onBindContentItemViewHolder(holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(holder, position - headerCount - contentCount);
        }
    }

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getFooterItemCount();

    protected abstract RecyclerViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract RecyclerViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract RecyclerViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position);
}
