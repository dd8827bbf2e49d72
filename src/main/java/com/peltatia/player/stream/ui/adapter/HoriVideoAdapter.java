/*
 * Binds a horizontal list of VideoBean rows showing title, channel title and thumbnail. A row
 * click forwards the list and the position to the listener. The row's overflow menu either writes
 * the video to favourites in the local database or, if the playback service is running, sends it
 * to the service as an ADDQUEUE intent. The list comes from setList and must be set before the
 * adapter is used.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.peltatia.player.stream.ui.adapter.holder.HoriVideoHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HoriVideoAdapter extends AbsRecyclerViewAdapter{
    
    /**
     * Indexed by the bound position in every handler, including the menu actions that read it
     * again at click time.
     */
    private ArrayList<VideoBean> list;
    private OnClickItemListener onClickItemListener;
    /**
     * Reassigned to a new DataHelper for each favourite write and closed right after that write.
     */
    private DataHelper helper;
    /**
     * Created once and reused; each queue request overwrites its action and its VIDEO_DATA extra
     * before starting the service.
     */
    private Intent serviceIntent;
    
    public HoriVideoAdapter(Context context) {
        super(context);
        serviceIntent = new Intent(getContext(), PlayBackService.class);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final HoriVideoHolder mHolder = (HoriVideoHolder) holder;
        final VideoBean bean = list.get(position);
        mHolder.getTitle().setText(bean.getVideoTitle());
        mHolder.getChannelTitle().setText(bean.getChannelTitle());
        Picasso.with(getContext())
                .load(bean.getVideoThumb())
                .placeholder(R.drawable.placeholder)
                .fit()
                .into(mHolder.getImageView());

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    // position is the one captured when this row was bound.
                    onClickItemListener.onClick(list, position);
                }
            }
        });

        mHolder.getMoreOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(getContext(), mHolder.getMoreOption());
                menu.getMenuInflater().inflate(R.menu.item_video_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.add_to_favorite:
                                helper = new DataHelper(getContext(), "db.sqlite");
                                // Reads the entry at the position captured when the row was bound.
                                helper.addToFavorite(list.get(position));
                                helper.close();
                                break;
                            case R.id.add_to_play_queue:
                                // With the service not running this choice does nothing; otherwise
                                // startService delivers the intent to the running service.
                                if (Developer.isRunningService(getContext(), PlayBackService.class)) {
                                    serviceIntent.setAction(PlayBackService.ADDQUEUE);
                                    serviceIntent.putExtra("VIDEO_DATA", list.get(position));
                                    getContext().startService(serviceIntent);
                                }
                                break;
                        }
                        // Returning true consumes the click for every menu item.
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // list starts out null, so setList must be called before the adapter is used.
        return list.size();
    }

    @Override
    public HoriVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.item_youtube_hori,parent,false);
        return new HoriVideoHolder(v);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setList(ArrayList<VideoBean> list) {
        this.list = list;
    }

    public interface OnClickItemListener{
        void onClick(ArrayList<VideoBean> list,int position);
    }

}
