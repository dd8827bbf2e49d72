/*
 * Binds a list of mixed objects to a RecyclerView as video rows or loading rows, and changes row
 * styling and per-row actions by a list mode set through setType. The list must be given by
 * setList before the adapter is attached, because counting and binding read it directly. Binding
 * also drives paging: once the user scrolls near the end, the load-more listener is called, and it
 * is not called again until notifyDataChanged clears the loading flag. Popup menu actions send the
 * video to PlayBackService, write to the favorites database or remove the row, then report to the
 * menu listener. In play-queue mode a tap highlights one row and remembers its position.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.holder.VideoHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoChartAdapter extends AbsRecyclerViewAdapter {
    /**
     * List modes for setType. They choose menus, colors and click handling, and are separate from
     * the view types below even though some values overlap.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_PLAY_QUEUE = 1;
    public final static int TYPE_FAVORITE_VIDEO = 2;
    public final static int TYPE_SUGGEST_LIST = 3;
    /**
     * View types returned by getItemViewType: a VideoBean whose type is "load" gets TYPE_LOAD, and
     * everything else gets TYPE_MOVIE.
     */
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeated load-more calls while a page is pending. isMoreDataAvailable stops
     * them once the caller reports there are no more pages.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private ArrayList<Object> list;
    private OnClickItemListener listener;
    /**
     * selectedView lets a click clear the previous highlight directly, and selectedPosition lets
     * typePlayQueue restore the highlight when rows are rebound. selectedPosition starts at 0.
     */
    private View selectedView;
    private int type = TYPE_DEFAULT;
    /**
     * Colors for the rank numbers of the first ten rows. The rank code reads indexes 0 through 9,
     * so the array needs at least ten entries.
     */
    private int[] rainbow;
    private int selectedPosition;

    /**
     * When true, each video row shows its one-based rank.
     */
    private boolean isDisplayPos;

    public boolean isDisplayPos() {
        return isDisplayPos;
    }

    public void setDisplayPos(boolean displayPos) {
        isDisplayPos = displayPos;
    }

    public VideoChartAdapter(Context context) {
        super(context);
        rainbow = context.getResources().getIntArray(R.array.rainbow);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Request the next page when the user nears the end of the list
        if (position >= getItemCount() - 5 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // Set before the listener runs, so binding further rows during the same pass does not
            // request the page again. For example, with 20 items this fires when position 15 or
            // later is bound.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows use LoadHolder and need no binding. Only VideoBean rows are cast to
        // VideoHolder.
        if (getItemViewType(position) != TYPE_LOAD) {
            if (list.get(position) instanceof VideoBean && getItemViewType(position) == TYPE_MOVIE) {
                final VideoHolder mHolder = (VideoHolder) holder;
                final VideoBean bean = (VideoBean) list.get(position);
                // Null fields are skipped, leaving whatever text the view already holds.
                if (bean.getVideoTitle() != null) {
                    mHolder.getTitle().setText(bean.getVideoTitle());
                }
                if (bean.getChannelTitle() != null) mHolder.getDescript().setText(bean.getChannelTitle());
                if (bean.getPublishedAt() != null)
                    mHolder.getCount().setText(Developer.convertDate(bean.getPublishedAt(), getContext().getResources()));
                // fit() resizes the image to the thumbnail view's measured size, and the
                // placeholder shows until the load finishes.
                Picasso.with(getContext()).load(bean.getVideoThumb()).placeholder(R.drawable.placeholder).fit().into(mHolder.getThumb());

                if (type == TYPE_SUGGEST_LIST) {
                    // Context.getColor(int) exists from API 23 onward, so older versions read the
                    // color through Resources instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mHolder.getTitle().setTextColor(getContext().getColor(R.color.colorControlHighlight));
                        mHolder.getDescript().setTextColor(getContext().getColor(R.color.colorControlGrey));
                        mHolder.getCount().setTextColor(getContext().getColor(R.color.colorControlGrey));
                    } else {
                        mHolder.getTitle().setTextColor(getContext().getResources().getColor(R.color.colorControlHighlight));
                        mHolder.getDescript().setTextColor(getContext().getResources().getColor(R.color.colorControlGrey));
                        mHolder.getCount().setTextColor(getContext().getResources().getColor(R.color.colorControlGrey));
                    }
                }

                if (isDisplayPos) {
                    mHolder.getPos().setVisibility(View.VISIBLE);
                    // Zero-pads single digits: position 0 shows "01", 8 shows "09" and 9 shows
                    // "10".
                    mHolder.getPos().setText(position < 9 ? "0" + (position + 1) : "" + (position + 1));
                    // Rows 0 to 9 take rainbow colors by index, and later rows share the secondary
                    // text color.
                    if (position <= 9) mHolder.getPos().setTextColor(rainbow[position]);
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            mHolder.getPos().setTextColor(getContext().getColor(R.color.textColorLightSecondary));
                        else
                            mHolder.getPos().setTextColor(getContext().getResources().getColor(R.color.textColorLightSecondary));

                    }
                }

                // Favorite and suggestion lists reuse the default popup handling. Only the play
                // queue switches to the highlight styling.
                switch (type) {
                    case TYPE_DEFAULT:
                        typeDefault(mHolder, position);
                        break;
                    case TYPE_PLAY_QUEUE:
                        typePlayQueue(mHolder, position);
                        break;
                    case TYPE_FAVORITE_VIDEO:
                        typeDefault(mHolder, position);
                        break;
                    case TYPE_SUGGEST_LIST:
                        typeDefault(mHolder, position);
                        break;
                }

                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the whole list and the position captured when this row
                        // was bound.
                        if (listener != null) listener.onClick(list, position);
                        if (type == TYPE_PLAY_QUEUE) {
                            // Restores the ripple background on the previously highlighted row
                            // before moving the highlight, so the old row loses it.
                            if (selectedView != null)
                                selectedView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));
                            selectedView = mHolder.itemView;
                            selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
                            // Stored so that typePlayQueue repaints the highlight when this row is
                            // rebound.
                            selectedPosition = position;
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        // viewType comes from getItemViewType, so "load" beans get the loading layout.
        if (viewType == TYPE_LOAD) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.video_row_load, parent, false);
            holder = new LoadHolder(v);
        } else {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_youtube_chart_video, parent, false);
            holder = new VideoHolder(v);
        }

        return holder;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    private Intent serviceIntent;
    private DataHelper helper;
    private OnClickMenuListener onClickMenuListener;

    /**
     * Wires the more-options button to a popup whose menu depends on the list mode, and hides the
     * favorite icon.
     */
    private void typeDefault(final VideoHolder mHolder, final int position) {
        mHolder.getMoreOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(getContext(), mHolder.getMoreOption());
                // Video and suggestion lists offer adding to the play queue or to favorites.
                if (type == TYPE_DEFAULT || type == TYPE_SUGGEST_LIST) {
                    menu.getMenuInflater().inflate(R.menu.item_video_menu, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.add_to_play_queue:
                                    // The queue add is sent only while PlayBackService is already
                                    // running. Otherwise the choice does nothing here but still
                                    // notifies the menu listener.
                                    if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                                        // One intent is created lazily and reused, and its action
                                        // and VIDEO_DATA extra are overwritten on each use.
                                        if (serviceIntent == null)
                                            serviceIntent = new Intent(getContext(), PlayBackService.class);
                                        serviceIntent.setAction(PlayBackService.ADDQUEUE);
                                        serviceIntent.putExtra("VIDEO_DATA", (VideoBean) list.get(position));
                                        getContext().startService(serviceIntent);
                                    }
                                    break;
                                case R.id.add_to_favorite:
                                    // Opens the database for each action and closes it right after
                                    // the write.
                                    helper = new DataHelper(getContext(), "db.sqlite");
                                    helper.addToFavorite((VideoBean) list.get(position));
                                    helper.close();
                                    break;
                            }
                            // Called for every chosen item after the built-in handling, with the
                            // list mode so the receiver can tell which menu the item came from.
                            if (onClickMenuListener != null)
                                onClickMenuListener.onItemClickListener(item, type);
                            return true;
                        }
                    });
                }
                // Favorite lists offer queueing and removal instead.
                if (type == TYPE_FAVORITE_VIDEO) {
                    menu.getMenuInflater().inflate(R.menu.item_favorite_menu, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.add_to_play:
                                    if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                                        if (serviceIntent == null)
                                            serviceIntent = new Intent(getContext(), PlayBackService.class);
                                        serviceIntent.setAction(PlayBackService.ADDQUEUE);
                                        serviceIntent.putExtra("VIDEO_DATA", (VideoBean) list.get(position));
                                        getContext().startService(serviceIntent);
                                    }
                                    break;
                                case R.id.delete_from_favorite:
                                    helper = new DataHelper(getContext(), "db.sqlite");
                                    helper.deleteVideo((VideoBean) list.get(position));
                                    helper.close();
                                    // The row is dropped from the adapter after the database
                                    // delete, and the whole list redraws, so the other rows rebind
                                    // with their new positions.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                    break;
                            }
                            if (onClickMenuListener != null)
                                onClickMenuListener.onItemClickListener(item, type);
                            return true;
                        }
                    });
                }
                menu.show();
            }
        });
        mHolder.getFavorite().setVisibility(View.GONE);
    }

    /**
     * Play-queue styling: hides the option and favorite buttons, applies dark text colors and sets
     * the background for selection.
     */
    private void typePlayQueue(VideoHolder mHolder, int position) {
        mHolder.getMoreOption().setVisibility(View.GONE);
        mHolder.getFavorite().setVisibility(View.GONE);
        // Both branches set the background because a recycled view may still carry another row's
        // highlight. The matching row also becomes selectedView so that a later click can clear
        // it.
        if (selectedPosition == position) {
            selectedView = mHolder.itemView;
            mHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
        } else
            mHolder.itemView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHolder.getTitle().setTextColor(getContext().getColor(R.color.textColorDarkPrimary));
            mHolder.getDescript().setTextColor(getContext().getColor(R.color.textColorDarkSecondary));
            mHolder.getCount().setTextColor(getContext().getColor(R.color.textColorDarkSecondary));
        } else {
            mHolder.getTitle().setTextColor(getContext().getResources().getColor(R.color.textColorDarkPrimary));
            mHolder.getDescript().setTextColor(getContext().getResources().getColor(R.color.textColorDarkSecondary));
            mHolder.getCount().setTextColor(getContext().getResources().getColor(R.color.textColorDarkSecondary));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a VideoBean whose getType() equals "load" is a loading row. Any other object maps
        // to TYPE_MOVIE, but onBindViewHolder binds only VideoBean items.
        if (list.get(position) instanceof VideoBean && ((VideoBean) list.get(position)).getType().equals("load"))
            return TYPE_LOAD;
        else return TYPE_MOVIE;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Callers use this after appending a page, so that the next bind near the end can request
     * more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }

    /**
     * Moves the play-queue highlight, then rebinds every row so typePlayQueue repaints it. This
     * also clears isLoading.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataChanged();
    }

    /**
     * Called from onBindViewHolder at most once per pending page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class LoadHolder extends RecyclerViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClickItemListener {
        void onClick(ArrayList<Object> list, int pos);
    }

    public interface OnClickMenuListener {
        /**
         * type is the adapter's list mode at the time of the click.
         */
        void onItemClickListener(MenuItem item, int type);
    }
}
