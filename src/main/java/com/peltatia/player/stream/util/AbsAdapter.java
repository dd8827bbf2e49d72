/*
 * Base for ListView adapters that keep their rows in an ArrayList and use one holder per row view.
 * getView builds a holder through onCreateViewHolder or takes it from a recycled view's tag, lets
 * the subclass fill it in onViewCreated, and attaches a click listener that hands the whole list
 * and the row position to the item listener.
 */
package com.peltatia.player.stream.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AbsAdapter<T, H extends ListViewHolder> extends BaseAdapter {
    protected ArrayList<T> objects;
    private Context mContext;
    private OnClickItemListener listener;

    public AbsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem has no such check.
        return objects != null ? objects.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view must carry its holder as its tag, because the tag is cast back to H
        // here.
        final H holder = convertView != null ?
                (H) convertView.getTag() : onCreateViewHolder(parent);
        if (convertView == null) {
            convertView = holder.itemView;
        }
        onViewCreated(holder, position);
        // A new listener is set on each call so it captures this position rather than one from the
        // view's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(getList(), position);
                }
            }
        });
        return convertView;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setArrayList(ArrayList<T> objects) {
        this.objects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<T> getList() {
        return objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    public abstract H onCreateViewHolder(ViewGroup parent);

    protected abstract void onViewCreated(H holder, int position);

    public interface OnClickItemListener<T> {
        void onClick(ArrayList<T> list, int position);
    }
}
