/*
 * Feeds a RecyclerView with one header that describes the current video, followed by one row per
 * queued video, and has no footer. The header text lives in adapter fields filled by the setters.
 * Each setter also writes straight into the header views, which VideoInfo's constructor copies
 * into the adapter, so a change shows without a rebind. Content rows paint the row at
 * selectedPosition as selected. A tap notifies the item listener, moves that highlight and records
 * the new position. The list must be set with setList before the view asks for counts, because
 * getContentItemCount reads it without a null check.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsMutilAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.ui.adapter.holder.VideoHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayQueueAdapter extends AbsMutilAdapter {

	/**
	 * Receives the whole queue list and the position of the tapped row in that list.
	 */
	public interface OnClickItemListener {
		void onClick(ArrayList<Object> list, int position);
	}
	/**
	 * List of YouTube video
	 */
	private ArrayList<Object> list;
	/*the string video reference of the movie detail*/
	private String video_title;
	/**
	 * Kept so that onBindHeaderItemViewHolder can put the latest text back whenever the header is
	 * rebound.
	 */
	private String video_detail;
	private String video_descript;
	/*the share Button listener*/
	private View.OnClickListener shareListener;
	/*the listerner for item of play list*/
	private OnClickItemListener listener;
	/* the field view for movie info*/
	private TextView playVideoTitle;
	/**
	 * Point at the views of the most recently created VideoInfo header and stay null until one
	 * exists, which is why each setter checks them before writing.
	 */
	private TextView playVideoDetail;
	private TextView playVideoDescript;
	private ImageView playVideoShare;
	private ImageView playVideoCollapse;
	/*the current selected*/
	private View selectedView;
	/**
	 * Index into list of the highlighted row, 0 by default, so the first row is highlighted until
	 * something else is chosen. selectedView is the row last painted as selected; it is reset when
	 * another row is tapped.
	 */
	private int selectedPosition;

	/*the flag to checked the collapse action*/
	private boolean isCollapse = true;

	public PlayQueueAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getFooterItemCount() {
		return 0;
	}

	@Override
	protected int getHeaderItemCount() {
		// Exactly one header, the video info panel.
		return 1;
	}

	@Override
	protected int getContentItemCount() {
		return list.size();
	}

	@Override
	protected RecyclerViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_video_detail, parent, false);
		return new VideoInfo(v);
	}

	@Override
	protected RecyclerViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.item_youtube_video, parent, false);
		return new VideoHolder(v);
	}

	@Override
	protected RecyclerViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
		// No footer holder is built, since getFooterItemCount reports zero footers.
		return null;
	}

	@Override
	protected void onBindContentItemViewHolder(final RecyclerView.ViewHolder contentViewHolder, final int position) {
		final VideoHolder mHolder = (VideoHolder) contentViewHolder;
		// position indexes list directly and is cast to VideoBean, so every element of the list
		// must be a VideoBean.
		final VideoBean bean = (VideoBean) list.get(position);
		if (bean.getVideoTitle() != null) {
			mHolder.getTitle().setText(bean.getVideoTitle());
		}
		if (bean.getChannelTitle() != null) {
			mHolder.getDescript().setText(bean.getChannelTitle());
		}
		if (bean.getPublishedAt() != null) {
			mHolder.getCount().setText(Developer.convertDate(bean.getPublishedAt(), getContext().getResources()));
		}
		Picasso.with(getContext())
				.load(bean.getVideoThumb())
				.placeholder(R.drawable.placeholder)
				.fit()
				.into(mHolder.getThumb());
		// Queue rows reuse the VideoHolder layout but hide its more-option and favourite controls.
		mHolder.getMoreOption().setVisibility(View.GONE);
		mHolder.getFavorite().setVisibility(View.GONE);
		// Both branches set the background, so a recycled view that was highlighted loses its
		// highlight when bound to an unselected row.
		if (selectedPosition == position) {
			selectedView = mHolder.itemView;
			mHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
		} else {
			mHolder.itemView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));
		}

		// Context.getColor exists only from API 23 (M); older versions use Resources.getColor
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mHolder.getTitle().setTextColor(getContext().getColor(R.color.colorControlHighlight));
			mHolder.getDescript().setTextColor(getContext().getColor(R.color.colorControlGrey));
			mHolder.getCount().setTextColor(getContext().getColor(R.color.colorControlGrey));
		} else {
			mHolder.getTitle().setTextColor(getContext().getResources().getColor(R.color.colorControlHighlight));
			mHolder.getDescript().setTextColor(getContext().getResources().getColor(R.color.colorControlGrey));
			mHolder.getCount().setTextColor(getContext().getResources().getColor(R.color.colorControlGrey));
		}

		// The click handler captures the position this row was bound with.
		mHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(list, position);
				}

				// The previous row's background is reset first, so only one row looks selected at
				// a time.
				if (selectedView != null)
					selectedView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ripple_cell_background));

				selectedView = mHolder.itemView;
				selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.item_ripple));
				// Recording the position lets later binds keep the highlight on this row after
				// views are recycled.
				selectedPosition = position;
			}
		});

	}


	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
		((VideoInfo) headerViewHolder).getVideoTitle().setText(video_title);
		((VideoInfo) headerViewHolder).getVideoDetail().setText(video_detail);
		((VideoInfo) headerViewHolder).getVideoDescript().setText(video_descript);
		// A null share listener leaves whatever listener the share view already has.
		if (shareListener != null)
			((VideoInfo) headerViewHolder).getShare().setOnClickListener(shareListener);
	}

	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {

	}

	/**
	 * @param videoTitle
	 * Set video title
	 */
	public void setVideoTitle(String videoTitle) {
		// A null title is ignored. Otherwise a live header is updated at once, and the stored
		// value is shown at the next header bind.
		if (videoTitle != null) {
			if (playVideoTitle != null)
				playVideoTitle.setText(videoTitle);
			this.video_title = videoTitle;
		}
	}

	/**
	 * Set share listener
	 * @param listener
	 */
	public void setShareListener(View.OnClickListener listener) {
		// A null listener is ignored, the same way setVideoTitle ignores a null title.
		if (listener != null) {
			if (playVideoShare != null)
				playVideoShare.setOnClickListener(listener);
			this.shareListener = listener;
		}
	}

	/**
	 * Set video descript
	 * @param videoDescript
	 */
	public void setVideoDescript(String videoDescript) {
		if (videoDescript != null) {
			if (playVideoDescript != null)
				playVideoDescript.setText(videoDescript);
			this.video_descript = videoDescript;
		}

	}

	/**
	 * set video detail
	 * @param videoDetail
	 */
	public void setVideoDetail(String videoDetail) {
		if (videoDetail != null) {
			if (playVideoDetail != null)
				playVideoDetail.setText(videoDetail);
			this.video_detail = videoDetail;
		}

	}


	/**
	 * set selected position
	 * @param pos
	 */
	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
		// A full refresh repaints both the old and the new selected rows.
		notifyDataSetChanged();
	}

	/**
	 * set onClickItemListener
	 * @param listener
	 */
	public void setOnClickItemListener(OnClickItemListener listener) {
		this.listener = listener;
	}

	public void setList(ArrayList<Object> list){
		this.list = list;
	}

	/**
	 * Header holder. Its constructor binds the views, copies them to the adapter's playVideo*
	 * fields and wires the collapse toggle.
	 */
	public class VideoInfo extends RecyclerViewHolder {

		@Bind(R.id.view_video_details_title)
		protected TextView videoTitle;
		@Bind(R.id.view_video_details_views)
		protected TextView videoDetail;
		@Bind(R.id.view_video_details_description)
		protected TextView videoDescript;
		@Bind(R.id.view_video_details_share)
		protected ImageView share;
		@Bind(R.id.view_video_details_collapse_expand_icon)
		protected ImageView collapse;

		public VideoInfo(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// Copying the views into the outer adapter lets the set* methods update the visible
			// header directly.
			playVideoTitle = videoTitle;
			playVideoDetail = videoDetail;
			playVideoDescript = videoDescript;
			playVideoShare = share;
			playVideoCollapse = collapse;

			// isCollapse belongs to the adapter and starts true. The first tap shows the
			// description and switches to the expand-less icon; the next tap hides it and switches
			// back. Each tap then rebinds every item.
			collapse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCollapse) {
						videoDescript.setVisibility(View.VISIBLE);
						collapse.setImageDrawable(PlayQueueAdapter.this.getContext().getResources().getDrawable(R.drawable.ic_expand_less_white_24dp));
						isCollapse = false;
					} else {
						videoDescript.setVisibility(View.GONE);
						collapse.setImageDrawable(PlayQueueAdapter.this.getContext().getResources().getDrawable(R.drawable.ic_expand_more_white_24dp));
						isCollapse = true;
					}
					notifyDataSetChanged();
				}
			});
		}

		public TextView getVideoTitle() {
			return videoTitle;
		}


		public TextView getVideoDetail() {
			return videoDetail;
		}

		public TextView getVideoDescript() {
			return videoDescript;
		}

		public ImageView getShare() {
			return share;
		}

	}

}
