/*
 * Renders a chart of videos with one view type, each row showing title, description, thumbnail and
 * a two-digit rank coloured from a rainbow array for the first ten rows. The overflow menu
 * searches by the row's title and uses the first hit: with the playback service running it
 * replaces the entry and starts playback, or it saves the hit to favourites. LoadJson parses the
 * response, onResponse stores it in the shared bean field, and onAfter then consumes and clears
 * it, so the callbacks must run in that order.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.SearchVideo;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.ui.adapter.holder.ChartViewHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class ChartAdapter extends AbsRecyclerViewAdapter {

    /**
     * VIEW TYPE
     */

    private static final int CHART_ITEM_VIEW_TYPE = 0x00;

    private OnClickItemListener listener;
    /**
     * Entries are typed Object, but each bound entry is cast to VideoBean, so any other type would
     * throw ClassCastException when bound.
     */
    private ArrayList<Object> list;
    /**
     * setList appends to this list without clearing it, so a second setList call adds its beans
     * after the earlier ones.
     */
    private ArrayList<VideoBean> listVideoBean = new ArrayList<>();
    /**
     * Configured once in the constructor; each lookup builds a fresh Gson from it for LoadJson.
     * Pretty printing and null serialization only affect writing JSON, not the parsing done here.
     */
    private GsonBuilder builder = new GsonBuilder();
    private DataHelper helper;
    /**
     * Holds a lookup result between onResponse and onAfter of one menu request; it is shared by
     * every row and both menu actions and is reset to null once used.
     */
    private VideoBean bean;
    /**
     * Rank text colours, indexed by positions 0 to 9, so the resource array needs at least ten
     * entries.
     */
    private int[] rainbow;

    public ChartAdapter(Context context) {
        super(context);
        builder.setPrettyPrinting()
                .serializeNulls();
        rainbow = context.getResources().getIntArray(R.array.rainbow);
    }

    @Override
    public int getItemViewType(int position) {
        return CHART_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_chart_video,parent,false);
        return new ChartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final int viewType = getItemViewType(position);

        switch (viewType){
            case CHART_ITEM_VIEW_TYPE:
                final ChartViewHolder chartHolder = (ChartViewHolder) holder;
                // The same position indexes list here and listVideoBean in the playback action.
                final VideoBean vbean = (VideoBean) list.get(position);

                chartHolder.getTitle().setText(vbean.getVideoTitle());
                chartHolder.getAuthor().setText(vbean.getVideoDescript());
                Picasso.with(getContext())
                        .load(vbean.getVideoThumb())
                        .placeholder(R.drawable.placeholder)
                        .resize(90,90)
                        .centerCrop()
                        .into(chartHolder.getThumb());

                // Set chart position to text view
                chartHolder.getChartPosition().setText(vbean.getStt() < 10 ? "0"+vbean.getStt() : ""+vbean.getStt());
                // Set color to chart position text view
                if(position <= 9){
                    // The test is on the adapter position, not the stt rank; e.g. position 3 uses
                    // rainbow[3], while the text above pads single-digit ranks, so stt 7 shows as
                    // "07".
                    chartHolder.getChartPosition().setTextColor(rainbow[position]);
                }else{
                    // Context.getColor(int) exists from API 23; older releases go through the
                    // Resources call instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        chartHolder.getChartPosition().setTextColor(getContext().getColor(R.color.textColorLightSecondary));
                    }else{
                        chartHolder.getChartPosition().setTextColor(getContext().getResources().getColor(R.color.textColorLightSecondary));
                    }
                }

                chartHolder.getOption().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on every click, anchored to the row's option view.
                        PopupMenu menu = new PopupMenu(getContext(),chartHolder.getOption());
                        menu.getMenuInflater().inflate(R.menu.item_video_menu,menu.getMenu());
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()){
                                    case R.id.add_to_play_queue:
                                        // When the playback service is not running this action
                                        // does nothing: no search and no playback.
                                        if(Developer.isRunningService(getContext(), PlayBackService.class)){
                                            // The search URL is built from the row's title; only
                                            // the first item in the response is used.
                                            OkHttpUtils.get()
                                                    .url(Developer.getSearchVideos(vbean.getVideoTitle(),null,1))
                                                    .build().execute(new LoadJson<SearchVideo>(builder.create(),SearchVideo.class) {
                                                @Override
                                                public void onResponse(SearchVideo response, int id) {
                                                    // A null response or an empty item list leaves bean
                                                    // untouched, so onAfter sees null and returns.
                                                    if(response != null && !response.getItems().isEmpty()){
                                                        SearchVideo.ItemsBean item = response.getItems().get(0);
                                                        SearchVideo.ItemsBean.SnippetBean snippet = item.getSnippet();

                                                        // Time is fixed at "00:00" and the last argument at
                                                        // zero rather than read from the response.
                                                        bean = new VideoBean(
                                                                item.getId().getVideoId() /* Video ID */,
                                                                snippet.getTitle(),
                                                                snippet.getDescription(),
                                                                snippet.getThumbnails().getHigh().getUrl(),
                                                                snippet.getChannelTitle(),
                                                                "00:00" /* TIME */,
                                                                snippet.getPublishedAt(),
                                                                0l
                                                        );
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // Only a toast is shown; bean stays null, so onAfter
                                                    // has nothing to apply.
                                                    Toast.makeText(getContext(),"Network Error",Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onAfter(int id) {
                                                    // The looked-up bean replaces the chart entry at
                                                    // this position in list and in listVideoBean, which
                                                    // playback then starts from at the same index; they
                                                    // line up only because every list entry is a VideoBean.
                                                    // A failed or empty lookup leaves no bean, and then
                                                    // nothing changes; a used bean is cleared.
                                                    if(bean == null){
                                                        return;
                                                    }
                                                    list.set(position,bean);
                                                    listVideoBean.set(position,bean);
                                                    PlayBackService.playVideoFromPlayList(getContext(),"list-chart", listVideoBean,position);
                                                    bean = null;
                                                }
                                            });
                                        }
                                    break;
                                    case R.id.add_to_favorite:

                                        // Unlike the play-queue action, this search runs whether
                                        // or not the playback service is running.
                                        OkHttpUtils.get()
                                                .url(Developer.getSearchVideos(vbean.getVideoTitle(),null,1))
                                                .build().execute(new LoadJson<SearchVideo>(builder.create(),SearchVideo.class) {
                                            @Override
                                            public void onResponse(SearchVideo response, int id) {
                                                if(response != null && !response.getItems().isEmpty()){
                                                    SearchVideo.ItemsBean item = response.getItems().get(0);
                                                    SearchVideo.ItemsBean.SnippetBean snippet = item.getSnippet();

                                                    bean = new VideoBean(
                                                            item.getId().getVideoId() /* Video ID */,
                                                            snippet.getTitle(),
                                                            snippet.getDescription(),
                                                            snippet.getThumbnails().getHigh().getUrl(),
                                                            snippet.getChannelTitle(),
                                                            "00:00" /* TIME */,
                                                            snippet.getPublishedAt(),
                                                            0l
                                                    );
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Toast.makeText(getContext(),"Network Error",Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onAfter(int id) {
                                                // A fresh DataHelper is opened for each favourite
                                                // write and closed right after it. A failed or empty
                                                // lookup leaves no bean to save; a saved bean is cleared.
                                                if(bean == null){
                                                    return;
                                                }
                                                helper = new DataHelper(getContext(),"db.sqlite");
                                                helper.addToFavorite(bean);
                                                helper.close();
                                                bean = null;
                                            }
                                        });
                                    break;
                                }
                                // Returning true marks every menu item as handled, including ids
                                // that neither case matches.
                                return true;
                            }
                        });
                        menu.show();
                    }
                });

                // A row click hands the raw Object list and the bound position to the listener; no
                // search happens here.
                chartHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onClick(list,position);
                        }
                    }
                });
                break;
        }
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            // Class names are compared as strings, so only exact VideoBean instances are copied
            // and subclasses or other types are skipped; a list of three VideoBeans gives
            // listVideoBean the same three at the same indexes.
            if(list.get(i).getClass().toString().equals(VideoBean.class.toString())){
                listVideoBean.add((VideoBean) list.get(i));
            }
        }
    }

    public interface OnClickItemListener{
        void onClick(ArrayList<Object> list,int position);
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // list starts out null, so setList must be called before the adapter is attached.
        return list.size();
    }
}
