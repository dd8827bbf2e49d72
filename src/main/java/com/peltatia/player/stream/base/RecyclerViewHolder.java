/*
 * Plain RecyclerView view holder that only wraps the given item view.
 */
package com.peltatia.player.stream.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
