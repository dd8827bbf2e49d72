/*
 * Shows the user's playlists as rows and lets a tap mark or unmark a playlist, saving that choice
 * through DataHelper. Binding a row within five of the end asks the load-more listener for the
 * next page. isLoading then blocks further requests until notifyDataChanged clears it. setList and
 * setHelper must both be called before rows are bound or tapped.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.ui.adapter.holder.PlayListOwnerHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaylistOwnerAdapter extends AbsRecyclerViewAdapter {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnClickListener {
		void onLoadMore();
	}

	public interface OnClickMenuListener {
		void onItemClickListener(MenuItem item, int pos);
	}

	public final int TYPE_MOVIE = 0;
	public final int TYPE_LOAD = 1;
	private ArrayList<PlayList> list;
	private Intent serviceIntent;

	/**
	 * Set when a load-more request is made and cleared by notifyDataChanged, so only one request
	 * runs at a time.
	 */
	boolean isLoading =false;
	boolean isMoreDataAvailable = true;
	OnLoadMoreListener loadMoreListener;

	private DataHelper helper;

	public PlaylistOwnerAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// With 20 rows, binding any position from 15 to 19 triggers a load, as long as more data
		// is available and no load is already running.
		if (position >= getItemCount() - 5 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
			isLoading = true;
			loadMoreListener.onLoadMore();
		}
		final PlayListOwnerHolder mholder = (PlayListOwnerHolder) holder;
		final PlayList playList = list.get(position);
		mholder.getTitle().setText(playList.getTitle());
		if (playList.getDescription() != null && !playList.getDescription().isEmpty()) {
			mholder.getDescription().setText(playList.getDescription());
			mholder.getDescription().setVisibility(View.VISIBLE);
		} else {
			mholder.getDescription().setVisibility(View.GONE);
		}
		Picasso.with(getContext())
				.load(playList.getThumbnail())
				.skipMemoryCache()
				.placeholder(R.drawable.placeholder)
				.resize(320, 180)
				.centerCrop()
				.into(mholder.getThumb());

		// A tap flips the playlist's selected flag, shows or hides the check mark, and adds or
		// removes the playlist in the DataHelper store to match.
		mholder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playList.isSelected()) {
					playList.setSelected(false);
					mholder.getCheck().setVisibility(View.GONE);
					helper.removeYoutubePlaylist(playList);
				} else {
					playList.setSelected(true);
					mholder.getCheck().setVisibility(View.VISIBLE);
					helper.addYoutubePlaylist(playList);
				}
			}
		});
		// The check mark is set from the playlist's state on every bind, because recycled rows
		// keep the visibility they had before.
		if (playList.isSelected()) {
			mholder.getCheck().setVisibility(View.VISIBLE);
		} else {
			mholder.getCheck().setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public void setList(ArrayList<PlayList> list) {
		this.list = list;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.row_sync_owner_action, parent, false);
		return new PlayListOwnerHolder(v);
	}

	public void setMoreDataAvailable(boolean moreDataAvailable) {
		// Passing false stops any further load-more requests.
		isMoreDataAvailable = moreDataAvailable;
	}
	/* notify data is set*/
	public void notifyDataChanged(){
		notifyDataSetChanged();
		// Clearing the flag after the refresh lets the next bind near the end start another load.
		isLoading = false;
	}
	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public DataHelper getHelper() {
		return helper;
	}

	public void setHelper(DataHelper helper) {
		this.helper = helper;
	}
}
