// Stand-in for com.miguelcatalan:materialsearchview (not served by any registry): a search box
// (EditText) over a suggestion list (ListView), built in code, shown and hidden by the caller or
// by a toolbar menu item.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private EditText searchText;
    private ListView suggestionList;
    private ListAdapter adapter;
    private OnQueryTextListener queryTextListener;
    private boolean searchOpen = false;
    private boolean ellipsize = false;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only a text box and a list are built here; the library's layout also has back, clear and
     * voice buttons.
     */
    private void init(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);

        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setTextColor(Color.BLACK);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing never filters the adapter or opens the list here; the library runs the
                // adapter's filter on each change and shows the matching suggestions.
                if (s.length() == 0) {
                    dismissSuggestions();
                }
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        column.addView(searchText, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionList = new ListView(context);
        suggestionList.setVisibility(GONE);
        column.addView(suggestionList, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * An empty query is ignored. When the listener does not handle the query the box closes.
     */
    private void submitQuery() {
        CharSequence query = searchText.getText();
        if (query != null && query.toString().trim().length() > 0) {
            if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
            }
        }
    }

    /**
     * A click on the item opens the search box.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    /**
     * This stand-in has no voice input.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setCursorDrawable(int drawable) {
        // Below API 29 the drawable is ignored here, whereas the library also sets it on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchText.setTextCursorDrawable(drawable);
        }
    }

    /**
     * Suggestion rows are cut to one line with an ellipsis when set.
     */
    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
        if (adapter instanceof SearchAdapter) {
            ((SearchAdapter) adapter).setEllipsize(ellipsize);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void showSearch() {
        showSearch(true);
    }

    /**
     * Opens the box, focuses the text and asks for the keyboard. No animation is played either way.
     */
    public void showSearch(boolean animate) {
        if (searchOpen) {
            return;
        }
        searchText.setText(null);
        setVisibility(VISIBLE);
        searchOpen = true;
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchText, 0);
        }
    }

    /**
     * Hides the box and its suggestions, clears the text and the keyboard.
     */
    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        searchText.setText(null);
        dismissSuggestions();
        clearFocus();
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * A new adapter with rows is shown at once while the box is open.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (adapter instanceof SearchAdapter) {
            ((SearchAdapter) adapter).setEllipsize(ellipsize);
        }
        suggestionList.setAdapter(adapter);
        // The new adapter is shown unfiltered here; the library filters it by the current text
        // before showing it.
        if (searchOpen && searchText.length() > 0) {
            showSuggestions();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionList.setOnItemClickListener(listener);
    }

    /**
     * Shows the list when there is an adapter with at least one row.
     */
    public void showSuggestions() {
        if (adapter != null && adapter.getCount() > 0 && suggestionList.getVisibility() == GONE) {
            suggestionList.setVisibility(VISIBLE);
        }
    }

    private void dismissSuggestions() {
        if (suggestionList.getVisibility() == VISIBLE) {
            suggestionList.setVisibility(GONE);
        }
    }
}
