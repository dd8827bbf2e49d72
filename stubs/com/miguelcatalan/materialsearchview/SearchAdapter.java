// Stand-in for com.miguelcatalan:materialsearchview (not served by any registry): the suggestion
// list adapter, one plain TextView row per string.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SearchAdapter extends BaseAdapter {
    private final Context context;
    private final String[] suggestions;
    private boolean ellipsize;

    public SearchAdapter(Context context, String[] suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    @Override
    public int getCount() {
        // Every suggestion is counted because nothing filters the array here, unlike the library's
        // adapter, which counts only the entries that match the typed text.
        return suggestions.length;
    }

    @Override
    public Object getItem(int position) {
        return suggestions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (ellipsize) {
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            row.setSingleLine(false);
            row.setEllipsize(null);
        }
        row.setText(suggestions[position]);
        return row;
    }
}
