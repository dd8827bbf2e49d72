/*
 * Lists playlists between a favourites header and a sync footer. Each time the header is bound it
 * reads the favourite videos from the local DataHelper and shows their count and the thumbnail of
 * the last one. Content rows pass a tap on to the item listener with the list and the row's
 * position. A tap on the footer hands the access token stored in the SETTING_PRES preferences to
 * the sync listener. Check marks on rows are always hidden.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.UnderLineTextView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsMutilAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.ui.adapter.holder.PlayListOwnerHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SyncListAdapter extends AbsMutilAdapter {

	public interface OnClickItemListener {
		void onClickItem(ArrayList<PlayList> list, int position);
	}

	public interface OnHeaderClickListener {
		void onClickItem();
	}

	/**
	 * The token comes from SharedPreferences and is null when none has been stored.
	 */
	public interface OnSynItemListener {
		void onClickSyn(String access_token);
	}

	/**
	 * Built once in the constructor and used for the header and footer layouts.
	 */
	private LayoutInflater inflater;
	private ArrayList<PlayList> list;
	private DataHelper dbHelper;
	private OnClickItemListener itemClickListener;
	private OnHeaderClickListener headerListener;
	private OnSynItemListener onSynItemListener;
	private SharedPreferences shared;

	public OnSynItemListener getOnSynItemListener() {
		return onSynItemListener;
	}

	public void setOnSynItemListener(OnSynItemListener onSynItemListener) {
		this.onSynItemListener = onSynItemListener;
	}

	public SyncListAdapter(Context context) {
		super(context);
		// This adapter has its own DataHelper for db.sqlite, which the header uses to read
		// favourites.
		dbHelper = new DataHelper(context, "db.sqlite");
		inflater = LayoutInflater.from(context);
		shared = getContext().getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
	}

	@Override
	protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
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
		mholder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onClickItem(list, position);
				}
			}
		});
		// This list does not show selection, so the check mark of the shared row layout is always
		// hidden.
		mholder.getCheck().setVisibility(View.GONE);
	}

	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
		// The token is read when the footer is tapped, not when it is bound, so a token saved
		// after binding is still used.
		footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSynItemListener != null) {
					onSynItemListener.onClickSyn(shared.getString("SETTING_APP_ACCESS_TOKEN", null));
				}
			}
		});
	}

	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
		((FavoriteViewHolder) headerViewHolder).title.setText(getContext().getResources().getString(R.string.favorite_video_title));
		((FavoriteViewHolder) headerViewHolder).moreOption.setVisibility(View.GONE);
		((FavoriteViewHolder) headerViewHolder).thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Favourites are queried again each time the header is bound, so the count follows changes
		// made elsewhere.
		ArrayList<VideoBean> fav = dbHelper.getFavoriteVideo();
		// With no favourites, the count shows zero and the thumbnail the favourite icon.
		if (fav.size() > 0) {
			((FavoriteViewHolder) headerViewHolder).numTrack.setText(fav.size() + "");
			// With 3 favourites the count reads "3" and the thumbnail is fav.get(2)'s. The
			// favourite icon stands in while loading and when the load fails.
			Picasso.with(getContext()).load(fav.get(fav.size() - 1).getVideoThumb())
					.error(R.drawable.ic_favorite_white_24dp)
					.placeholder(R.drawable.ic_favorite_white_24dp)
					.centerCrop()
					.resize(380, 240)
					.skipMemoryCache()
					.into(((FavoriteViewHolder) headerViewHolder).thumb);
		} else {
			((FavoriteViewHolder) headerViewHolder).numTrack.setText("0");
			((FavoriteViewHolder) headerViewHolder).thumb.setImageResource(R.drawable.ic_favorite_white_24dp);
		}
		headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(headerListener != null){
					headerListener.onClickItem();
				}
			}
		});
	}

	@Override
	protected RecyclerViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.row_sync_owner_action, parent, false);
		return new PlayListOwnerHolder(v);
	}

	@Override
	protected RecyclerViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		View v = inflater.inflate(R.layout.row_favorite_list, parent, false);
		return new FavoriteViewHolder(v);
	}

	@Override
	protected RecyclerViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
		View v = inflater.inflate(R.layout.row_sync_action, parent, false);
		return new SyncViewHolder(v);
	}

	@Override
	protected int getHeaderItemCount() {
		return 1;
	}

	@Override
	protected int getFooterItemCount() {
		return 1;
	}

	@Override
	protected int getContentItemCount() {
		// A null list gives zero content rows, so the header and footer can still show before
		// setList is called.
		return list == null ? 0 : list.size();
	}

	public void setOnClickItemListener(OnClickItemListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setHeaderListener(OnHeaderClickListener headerListener) {
		this.headerListener = headerListener;
	}

	public ArrayList<PlayList> getList() {
		return list;
	}

	public void setList(ArrayList<PlayList> list) {
		this.list = list;
	}

	/**
	 * Header holder whose fields are filled by ButterKnife.bind.
	 */
	public class FavoriteViewHolder extends RecyclerViewHolder {
		@Bind(R.id.view_row_playlist_thumbnail)
		public ImageView thumb;
		@Bind(R.id.view_row_playlist_number_of_track)
		public UnderLineTextView numTrack;
		@Bind(R.id.view_row_playlist_title)
		public TextView title;
		@Bind(R.id.view_row_playlist_more)
		public ImageView moreOption;

		public FavoriteViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Footer holder with no bound views; its click handling is attached in
	 * onBindFooterItemViewHolder.
	 */
	public class SyncViewHolder extends RecyclerViewHolder{

		public SyncViewHolder(View itemView) {
			super(itemView);
		}
	}
}
