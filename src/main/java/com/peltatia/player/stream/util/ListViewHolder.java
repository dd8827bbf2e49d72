/*
 * Wraps a row view and sets itself as that view's tag for later lookup.
 */
package com.peltatia.player.stream.util;

import android.view.View;

public class ListViewHolder {
    public View itemView;

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
        this.itemView.setTag(this);
    }
}
