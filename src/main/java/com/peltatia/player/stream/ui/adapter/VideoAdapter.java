/*
 * Shows a list of videos, which may end in a loading row, and varies each row's behaviour by a
 * mode chosen with setType: default, play queue, favorites or suggestions. onBindViewHolder first
 * asks the OnLoadMoreListener for more data when a row near the end is bound; isLoading blocks
 * further requests until notifyDataChanged clears it. It then fills in the title, channel, date
 * and thumbnail and hands the row to typeDefault or typePlayQueue. typeDefault wires a popup menu
 * that sends videos to PlayBackService or the favorites database, while typePlayQueue highlights
 * the row held in selectedView and selectedPosition. setList must be called before the adapter is
 * used.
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

public class VideoAdapter extends AbsRecyclerViewAdapter {
    /**
     * Mode values for the type field, which pick menus, colours and highlighting when rows are
     * bound.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PLAY_QUEUE = 1;
    public static final int TYPE_FAVORITE_VIDEO = 2;
    public static final int TYPE_SUGGEST_LIST = 3;
    /**
     * View type values returned by getItemViewType; they reuse the numbers 0 and 1 but are a
     * separate set from the mode constants.
     */
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * isLoading stops repeated load-more requests while one is pending; isMoreDataAvailable lets
     * the caller turn requests off when the source has no more items.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    private ArrayList<Object> list;
    private OnClickItemListener listener;
    private OnClickMenuListener onClickMenuListener;
    private int type = TYPE_DEFAULT; //0 : default - 1 : play queue video - 2 : video favorite video
    /**
     * Row currently highlighted in play-queue mode, kept so its background can be reset when
     * another row is tapped.
     */
    private View selectedView;
    private Intent serviceIntent;
    /**
     * Colour array from resources, indexed by position to colour the numbers of the first ten
     * rows.
     */
    private int[] rainbow;
    /**
     * Defaults to 0, so in play-queue mode the first row is highlighted until setSelectedPosition
     * or a tap changes it.
     */
    private int selectedPosition;
    private DataHelper helper;

    /**
     * When true, each row shows its one-based position number.
     */
    private boolean isDisplayPos;

    public VideoAdapter(Context context) {
        super(context);
        rainbow = context.getResources().getIntArray(R.array.rainbow);
    }

    public boolean isDisplayPos() {
        return isDisplayPos;
    }

    public void setDisplayPos(boolean displayPos) {
        this.isDisplayPos = displayPos;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Fires when any of the last five positions is bound: with 20 items, binding position 15
        // starts a load, and isLoading stops positions 16 to 19 from firing again.
        if( position >= (getItemCount() - 5) && isMoreDataAvailable && !isLoading && loadMoreListener != null){
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows keep their inflated layout and get no data bound.
        if (!(getItemViewType(position) == TYPE_LOAD)) {
            if (list.get(position) instanceof VideoBean) {
                if (getItemViewType(position) == TYPE_MOVIE) {
                    final VideoHolder mHolder = (VideoHolder) holder;
                    VideoBean bean = (VideoBean) list.get(position);
                    // A null field leaves that view's text as it was.
                    if (bean.getVideoTitle() != null) {
                        mHolder.getTitle().setText(bean.getVideoTitle());
                    }
                    if (bean.getChannelTitle() != null) {
                        mHolder.getDescript().setText(bean.getChannelTitle());
                    }
                    if (bean.getPublishedAt() != null) {
                        mHolder.getCount().setText(Developer.convertDate(bean.getPublishedAt(), getContext().getResources()));
                    }
                    Picasso
                            .with(getContext())
                            .load(bean.getVideoThumb())
                            .placeholder(R.drawable.placeholder)
                            .fit()
                            .into(mHolder.getThumb());

                    // Suggestion mode uses highlight and grey text colours. API 23 and later read
                    // colours through Context.getColor, and older versions through
                    // Resources.getColor.
                    if (type == TYPE_SUGGEST_LIST) {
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
                        // Pads to two digits: position 0 shows "01", position 8 shows "09", and
                        // position 9 shows "10".
                        mHolder.getPos().setText((position < 9) ? "0" + (position + 1) : "" + (position + 1));
                        // Positions 0 to 9 index into rainbow, so the array needs at least ten
                        // entries; later rows use the secondary text colour.
                        if (position <= 9) {
                            mHolder.getPos().setTextColor(rainbow[position]);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mHolder.getPos().setTextColor(getContext().getColor(R.color.textColorLightSecondary));
                        } else {
                            mHolder.getPos().setTextColor(getContext().getResources().getColor(R.color.textColorLightSecondary));
                        }
                    }

                    // Favorite and suggestion modes share typeDefault, which chooses its menu from
                    // type when the menu is opened.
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
                    }
                    // Passes the whole list and the bound position to the listener. In play-queue
                    // mode it also moves the highlight: the previous row gets its ripple
                    // background back, the tapped row is coloured, and its position is saved so
                    // rebinding keeps the highlight.
                    mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick(list, position);
                            }

                            if (type == TYPE_PLAY_QUEUE) {
                                if (selectedView != null) {
                                    selectedView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));
                                }
                                selectedView = mHolder.itemView;
                                selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
                                selectedPosition = position;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so setList must run before the RecyclerView asks
        // for the count.
        return list.size();
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        // Loading entries get a separate row layout and a LoadHolder; every other view type uses
        // the video row and a VideoHolder.
        if(viewType == TYPE_LOAD){
            View v = LayoutInflater.from(getContext()).inflate(R.layout.video_row_load, parent, false);
            holder = new LoadHolder(v);
        }else{
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_youtube_video, parent, false);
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

    /**
     * Sets up the overflow button so each tap builds a fresh PopupMenu, chosen by the current
     * mode, and hides the favorite icon.
     */
    private void typeDefault(final VideoHolder mHolder, final int position) {
        mHolder.getMoreOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(getContext(), mHolder.getMoreOption());
                // Default and suggestion modes offer adding the video to the play queue or to
                // favorites.
                if (type == TYPE_DEFAULT || type == TYPE_SUGGEST_LIST) {
                    menu.getMenuInflater().inflate(R.menu.item_video_menu, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.add_to_play_queue:
                                    // The video is queued only when PlayBackService is already
                                    // running; otherwise the tap only reaches onClickMenuListener.
                                    if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                                        // The intent is created on first use and then reused, with
                                        // its action and extra overwritten each time.
                                        if (serviceIntent == null) {
                                            serviceIntent = new Intent(getContext(), PlayBackService.class);
                                        }
                                        serviceIntent.setAction(PlayBackService.ADDQUEUE);
                                        // The VideoBean goes to the service as an intent extra
                                        // under VIDEO_DATA.
                                        serviceIntent.putExtra("VIDEO_DATA", ((VideoBean) list.get(position)));
                                        getContext().startService(serviceIntent);
                                    }
                                    break;
                                case R.id.add_to_favorite:
                                    // Each menu action opens its own DataHelper on db.sqlite and
                                    // closes it right after the single operation.
                                    helper = new DataHelper(getContext(), "db.sqlite");
                                    helper.addToFavorite((VideoBean) list.get(position));
                                    helper.close();
                                    break;
                            }

                            // onClickMenuListener is told of every menu item, including ids the
                            // switch does not handle.
                            if (onClickMenuListener != null) {
                                onClickMenuListener.onItemClickListener(item, type);
                            }
                            return true;
                        }
                    });
                }
                // Favorite mode offers playing the video through the queue or removing it from
                // favorites.
                if (type == TYPE_FAVORITE_VIDEO) {
                    menu.getMenuInflater().inflate(R.menu.item_favorite_menu, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.add_to_play:
                                    if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                                        if (serviceIntent == null) {
                                            serviceIntent = new Intent(getContext(), PlayBackService.class);
                                        }
                                        serviceIntent.setAction(PlayBackService.ADDQUEUE);
                                        serviceIntent.putExtra("VIDEO_DATA", ((VideoBean) list.get(position)));
                                        getContext().startService(serviceIntent);
                                    }
                                    break;
                                case R.id.delete_from_favorite:
                                    helper = new DataHelper(getContext(), "db.sqlite");
                                    helper.deleteVideo((VideoBean) list.get(position));
                                    helper.close();
                                    // After the database delete, the entry is also taken out of
                                    // the adapter's list, which is the same object given to
                                    // setList, and all rows are redrawn.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                    break;
                            }

                            if (onClickMenuListener != null) {
                                onClickMenuListener.onItemClickListener(item, type);
                            }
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
     * Play-queue rows hide both buttons and use dark text colours, and the selected row is
     * highlighted.
     */
    private void typePlayQueue(final VideoHolder holder, final int position) {
        holder.getMoreOption().setVisibility(View.GONE);
        holder.getFavorite().setVisibility(View.GONE);
        // Because views are recycled, every bind sets the background again: the selected row gets
        // the highlight colour and is saved in selectedView, and all other rows get back the
        // ripple background.
        if (selectedPosition == position) {
            selectedView = holder.itemView;
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
        } else {
            holder.itemView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.getTitle().setTextColor(getContext().getColor(R.color.textColorDarkPrimary));
            holder.getDescript().setTextColor(getContext().getColor(R.color.textColorDarkSecondary));
            holder.getCount().setTextColor(getContext().getColor(R.color.textColorDarkSecondary));
        } else {
            holder.getTitle().setTextColor(getContext().getResources().getColor(R.color.textColorDarkPrimary));
            holder.getDescript().setTextColor(getContext().getResources().getColor(R.color.textColorDarkSecondary));
            holder.getCount().setTextColor(getContext().getResources().getColor(R.color.textColorDarkSecondary));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A VideoBean whose getType() equals "load" becomes a loading row. getType must not be
        // null for any VideoBean entry, because equals is called on it.
        return ((list.get(position) instanceof VideoBean)&&((VideoBean)list.get(position)).getType().equals("load")) ? TYPE_LOAD : TYPE_MOVIE;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable){
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Clears isLoading after refreshing, so callers that add loaded items should use this instead
     * of notifyDataSetChanged, or load-more stays blocked.
     */
    public void notifyDataChanged(){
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
     * Goes through notifyDataChanged, so it redraws every row and also clears isLoading.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        notifyDataChanged();
    }

    public interface OnClickItemListener {
        void onClick(ArrayList<Object> list, int position);
    }

    public interface OnClickMenuListener {
        void onItemClickListener(MenuItem item, int type);
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    /**
     * Holder for the loading row; it adds nothing to RecyclerViewHolder and binds no data.
     */
    public class LoadHolder extends RecyclerViewHolder{

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
