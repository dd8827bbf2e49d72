/*
 * Shows a dialog that lists playlists with a check mark per row, lets the user toggle each one,
 * and writes every toggle through a DataHelper. Callers chain create, the builder setters,
 * setPlayLists and setHelper, then show. onCreate builds the views and the adapter once, and
 * onStart applies the thumbnail, title and detail each time the dialog starts. The PlayList beans
 * are shared with the caller and changed in place, so the list handed to the close listener
 * carries the new selected states.
 */
package com.peltatia.player.stream.ui.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundImageView;
import com.solviza.lib.widget.OverScrollDecoratorHelper;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.ui.view.DivideItemDecoration;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Only one dialog exists per process: create() keeps the instance while it is asked for from the
 * same screen, and the builder methods write to that instance whatever object they are called on.
 */
public class PickPlaylistDialog extends AppCompatDialog implements View.OnClickListener {
	private View contentView;
	private static PickPlaylistDialog instance;

	private TextView dialogTitle, dialogDetail;
	private ForegroundImageView closeDialog;
	private RecyclerView listMenu;

	private ImageView dialogThumb;
	private PickPlaylistAdapter adapter;
	private String thumbUrl, builderTitle, builderDetail;
	private ArrayList<PlayList> list;
	private OnCloseListener listener;
	private DataHelper helper;

	public PickPlaylistDialog(Context context) {
		super(context);
	}

	public PickPlaylistDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PickPlaylistDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing these two flags lets the dialog window take focus and work with the soft
		// keyboard.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
		contentView = View.inflate(getContext(), R.layout.view_dialog_playlist, null);

		setContentView(contentView);
		// The adapter gets the list here and from later setPlayLists calls, and the helper only
		// here; onCreate runs once per dialog, so both must be set before the first show.
		adapter = new PickPlaylistAdapter(getContext());
		adapter.enableAnim(false);
		adapter.setPlayLists(list);
		adapter.setHelper(helper);

		dialogThumb = (ImageView) contentView.findViewById(R.id.builder_dialog_thumb);
		dialogTitle = (TextView) contentView.findViewById(R.id.dialog_builder_title);
		dialogDetail = (TextView) contentView.findViewById(R.id.dialog_builder_detail);

		closeDialog = (ForegroundImageView) contentView.findViewById(R.id.close_dialog_builder);
		listMenu = (RecyclerView) contentView.findViewById(R.id.rv_dialog_menu);

		listMenu.addItemDecoration(new DivideItemDecoration(getContext(), null, false, true));

		dialogThumb.setOnClickListener(this);
		dialogDetail.setOnClickListener(this);
		dialogTitle.setOnClickListener(this);
		closeDialog.setOnClickListener(this);
		listMenu.setAdapter(adapter);
		listMenu.setLayoutManager(new GridLayoutManager(getContext(), 1));
		OverScrollDecoratorHelper.setUpOverScroll(listMenu, 0);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			// Only the close button acts here; taps on the thumbnail, title and detail also reach
			// this switch but match no case.
			case R.id.close_dialog_builder:
				dismiss();
				if (listener != null) {
					// The listener gets the same list the adapter toggled, so a row tapped from
					// unselected to selected is reported with isSelected true.
					listener.onClose(list);
				}
				break;
		}
	}

	/**
	 * The existing dialog is returned while the context is the one it was made with; a new screen
	 * gets a new dialog.
	 */
	public static PickPlaylistDialog create(Context context) {
		// The check is by reference: the dialog's own context is a wrapper, so its base context is
		// what gets compared to the one passed in.
		if (instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context)
			instance = new PickPlaylistDialog(context);
		return instance;
	}

	/**
	 * Like the other builder setters, this writes to the shared instance and returns it; the value
	 * only reaches the view in onStart, so it must be set before show to appear on that showing.
	 */
	public PickPlaylistDialog load(String thumbUrl) {
		instance.setThumbUrl(thumbUrl);
		return instance;
	}

	public PickPlaylistDialog setTitle(String title) {
		instance.setBuilderTitle(title);
		return instance;
	}

	public PickPlaylistDialog setTitleDetail(String detail) {
		instance.setBuilderDetail(detail);
		return instance;
	}

	@Override protected void onStop() {
		super.onStop();
	}

	@Override protected void onStart() {
		super.onStart();
		// Each start reapplies the stored values, and a null field leaves its view untouched, so
		// text from an earlier showing or from the layout stays.
		if (thumbUrl != null) {
			// The thumbnail is scaled to 60 by 60 pixels, with the avatar drawable shown while
			// loading and when loading fails.
			Picasso.with(getContext()).load(thumbUrl)
				.placeholder(R.drawable.youtube_avatar)
				.error(R.drawable.youtube_avatar)
				.resize(60, 60)
				.into(dialogThumb);
		}
		if (builderTitle != null) {
			dialogTitle.setText(builderTitle);
		}
		if (builderDetail != null) {
			dialogDetail.setText(builderDetail);
		}
	}

	@Override public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setBuilderTitle(String builderTitle) {
		this.builderTitle = builderTitle;
	}

	public void setBuilderDetail(String builderDetail) {
		this.builderDetail = builderDetail;
	}

	/**
	 * An adapter that already exists is given the new list too.
	 */
	public PickPlaylistDialog setPlayLists(ArrayList<PlayList> list) {
		this.list = list;
		// Before onCreate there is no adapter, and onCreate hands this field to it then; after
		// that, the adapter is given the new list and redrawn here.
		if (adapter != null) {
			adapter.setPlayLists(list);
			adapter.notifyDataSetChanged();
		}
		return instance;
	}

	public PickPlaylistDialog setOnCloseListener(OnCloseListener listener) {
		this.listener = listener;
		return instance;
	}

	public PickPlaylistDialog setHelper(DataHelper helper) {
		this.helper = helper;
		return instance;
	}

	/**
	 * Binds one row per PlayList and turns taps into add or remove calls on the helper; it keeps
	 * its own references to the list and helper, which the dialog passes in during onCreate.
	 */
	public class PickPlaylistAdapter extends AbsRecyclerViewAdapter {
		private ArrayList<PlayList> playLists;
		private DataHelper helper;

		public PickPlaylistAdapter(Context context) {
			super(context);
		}

		/**
		 * The check mark shows the bean's selected state at bind time and changes on click.
		 */
		@Override public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);
			final ViewHolder hold = (ViewHolder) holder;
			final PlayList bean = playLists.get(position);
			hold.getTitle().setText(bean.getTitle());
			hold.getCheck().setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
			// A fresh listener is set on every bind, so a recycled row acts on the bean now bound
			// to it. Example: tapping a row whose bean is unselected marks it selected, shows the
			// check and calls addYoutubePlaylist; a second tap reverses each step and calls
			// removeYoutubePlaylist.
			hold.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					if (!bean.isSelected()) {
						bean.setSelected(true);
						hold.getCheck().setVisibility(View.VISIBLE);
						helper.addYoutubePlaylist(bean);
						Developer.debugMsg("Pick", "add");
					} else {
						bean.setSelected(false);
						hold.getCheck().setVisibility(View.GONE);
						helper.removeYoutubePlaylist(bean);
						Developer.debugMsg("Pick", "remove");
					}
				}
			});
		}

		@Override public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rv = LayoutInflater.from(getContext()).inflate(R.layout.item_sync_playlist, parent, false);
			return new ViewHolder(rv);
		}

		@Override public int getItemCount() {
			// The count reads the list directly, so a non-null list must be set before the
			// RecyclerView lays out.
			return playLists.size();
		}

		public void setPlayLists(ArrayList<PlayList> playLists) {
			this.playLists = playLists;
		}

		public void setHelper(DataHelper helper) {
			this.helper = helper;
		}
	}

	/**
	 * Row holder whose title and check fields are filled by ButterKnife.bind in the constructor
	 * through the matching view binder; onBindViewHolder reaches them through the getters.
	 */
	public class ViewHolder extends RecyclerViewHolder {
		@Bind(R.id.dialog_sync_playlist_title)
		protected TextView title;
		@Bind(R.id.dialog_sync_playlist_check)
		protected ImageView check;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public TextView getTitle() {
			return title;
		}

		public ImageView getCheck() {
			return check;
		}
	}

	/**
	 * Called after the dialog is dismissed from the close button, with the list whose rows were
	 * toggled.
	 */
	public interface OnCloseListener {

		void onClose(ArrayList<PlayList> playLists);
	}

}
