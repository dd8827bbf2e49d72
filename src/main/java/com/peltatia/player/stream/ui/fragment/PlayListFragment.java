/*
 * Pages through one playlist's videos. newInstance packs the id, the title and an optional thumb
 * name into the arguments, and onViewCreated reads them back and builds the adapter. onViewCreated
 * then calls loadData for the first 25 videos; after that, the adapter's load-more callback runs
 * loadMore for each later page. Both requests fill the shared list and adapter, and nextPageToken
 * is the only paging state: when a response brings none, loadMore is no longer called. Every
 * network callback checks isAdded, so nothing touches views after the fragment is detached.
 */
package com.peltatia.player.stream.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsSwipeBackFragment;
import com.peltatia.player.stream.data.PlayListVideo;
import com.peltatia.player.stream.data.genre.Genres;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.view.LoadingView;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Shows one playlist's videos in a paged list (a genre, a chart row's "more", a trending genre).
 * The toolbar image is the genre's own thumbnail when opened from a genre, otherwise the first
 * video's thumbnail. A tap plays the list within this playlist id.
 */
public class PlayListFragment extends AbsSwipeBackFragment {
    private static final String ARG_PLAYLIST_ID = "playlist_id";
    private static final String ARG_TITLE = "title";
    /**
     * Name of a raw resource used as the toolbar image, as genres.json gives it. Absent when the
     * playlist was opened by id and title only.
     */
    private static final String ARG_THUMB = "thumb";

    protected RecyclerView playListVideo;
    protected Toolbar toolbar;
    protected ImageView thumb;
    protected LoadingView loadingView;
    private String playlistId;
    private String title;
    private String thumbName;
    private VideoAdapter adapter;
    /**
     * Row list shared with the adapter: VideoBeans, plus one VideoBean("load") placeholder at the
     * end while a page is loading.
     */
    private ArrayList<Object> list;
    private GsonBuilder builder;
    private Gson mGson;
    /**
     * Token for the next page from the last response. It is null before the first response and
     * after the last page, which keeps the load-more callback from calling loadMore.
     */
    private String nextPageToken;

    private NativeExpressAdView mAdView;
    private VideoController mVideoController;

    /**
     * Genre variant. It builds the plain arguments first, then adds the genre's thumb name, so
     * onViewCreated shows that raw resource instead of the first video's thumbnail.
     */
    public static PlayListFragment newInstance(Genres.GenresBean bean) {
        PlayListFragment fragment = newInstance(bean.getPlaylistId(), bean.getGenreTitle());
        // getArguments returns the Bundle the other newInstance set, so the thumb is added to the
        // same arguments.
        fragment.getArguments().putString(ARG_THUMB, bean.getThumb());
        return fragment;
    }

    public static PlayListFragment newInstance(String playlistId, String title) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAYLIST_ID, playlistId);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout here and binds the views that onViewCreated and the request
        // callbacks use.
        View view = inflater.inflate(R.layout.view_fragment_playlist, container, false);
        playListVideo = (RecyclerView) view.findViewById(R.id.rv_playlist_video);
        toolbar = (Toolbar) view.findViewById(R.id.playlist_toolbar);
        thumb = (ImageView) view.findViewById(R.id.iv_genres_thumb_toolbar);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must come from a newInstance; thumbName is null when the fragment was built
        // from an id and title only.
        playlistId = getArguments().getString(ARG_PLAYLIST_ID);
        title = getArguments().getString(ARG_TITLE);
        thumbName = getArguments().getString(ARG_THUMB);

        toolbar.setTitle(title);
        initToolbarBack(toolbar);
        initToolbarMenu(toolbar);
        // Same centring as the channel screen: left margin of half the screen width minus 48.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        // For example, on a screen 1080 pixels wide the left margin is 1080 / 2 - 48 = 492.
        layoutParams.setMargins(Developer.getWidthScreen(getContext()) / 2 - 48, 0, 0, 0);
        loadingView.setLayoutParams(layoutParams);

        // A genre brings its own picture, a raw resource looked up by name as GenresAdapter does;
        // a name that matches none loads the error image.
        if (thumbName != null) {
            int thumbId = getContext().getResources().getIdentifier(thumbName, "raw", getContext().getPackageName());
            // For example, a thumb name with no matching raw resource gives thumbId 0, so Picasso
            // loads R.drawable.error.
            Picasso.with(getContext())
                    .load(thumbId != 0 ? thumbId : R.drawable.error)
                    .placeholder(R.drawable.error)
                    .error(R.drawable.error)
                    .into(thumb);
        }

        adapter = new VideoAdapter(getContext());
        list = new ArrayList<>();
        // The adapter keeps this same list object, so every later add or remove reaches it once a
        // notify call follows.
        adapter.setList(list);
        builder = new GsonBuilder();
        // Both settings affect only writing JSON, not parsing, so the Gson reads responses as a
        // default Gson would.
        builder.setPrettyPrinting().serializeNulls();
        // mGson serves loadData; builder is kept because loadMore creates its own Gson from it.
        mGson = builder.create();
        playListVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                // Only rows whose class is exactly VideoBean go to the player; position is passed
                // as given.
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString())) {
                        listVideoBean.add((VideoBean) list.get(i));
                    }
                }
                // The position is counted in the adapter's list; it matches listVideoBean because
                // only the trailing "load" placeholder can be filtered out.
                PlayBackService.playVideoFromPlayList(getContext(), playlistId, listVideoBean, position);
                // The analytics event is sent after playback is requested, once per tap.
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
            }
        });
        loadData();
        // The adapter is attached after loadData starts; rows appear once the response calls
        // notifyDataSetChanged.
        playListVideo.setAdapter(adapter);
        adapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null token means no further page; posting runs loadMore outside this callback.
                if (nextPageToken != null) {
                    // loadMore adds a row and notifies the adapter, so it runs from a posted
                    // Runnable on a later frame rather than inside the adapter's own callback.
                    playListVideo.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
        playListVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Page loads turn animation off; the next scroll turns it back on.
                if (adapter != null && !adapter.isEnableAnim()) {
                    adapter.enableAnim(true);
                }
            }
        });

        mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);
        // The ad view starts muted and is requested each time the view is created.
        mAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mVideoController.hasVideoContent()) {

                }
            }
        });
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .build());
    }

    /**
     * Requests the first page of 25 videos. A failure asks again three seconds later while the
     * screen is shown.
     */
    private void loadData() {
        // The page size is 25; the URL is built from the playlist id and the region code string
        // resource.
        OkHttpUtils.get().url(Developer.getVideos(playlistId, getString(R.string.region_code), 25)).build()
                .execute(new LoadJson<PlayListVideo>(mGson, PlayListVideo.class) {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The loading view shows before the request goes out; onAfter hides it
                        // again.
                        loadingView.smoothToShow();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        // If the fragment was detached during the request, the result is dropped
                        // and no view is touched.
                        if (!isAdded()) {
                            return;
                        }
                        if (response != null) {
                            // The token is saved even when the page converts to null, so paging
                            // can still go on.
                            nextPageToken = response.getNextPageToken();
                            // getListFromResource may return null; then nothing is added, but the
                            // adapter is still notified.
                            ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                            if (listVideo != null) {
                                list.addAll(listVideo);
                            }
                            adapter.notifyDataSetChanged();
                            // Without a genre picture the first video's thumbnail fills the
                            // toolbar image.
                            if (thumbName == null && listVideo != null && listVideo.size() > 0) {
                                Picasso.with(getContext())
                                        .load(listVideo.get(0).getVideoThumb())
                                        .placeholder(R.drawable.error)
                                        .error(R.drawable.error)
                                        .into(thumb);
                            }
                        }
                        // The list becomes visible whether or not the response was null.
                        playListVideo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Views are only touched while the fragment is attached.
                        if (isAdded()) {
                            loadingView.smoothToHide();
                        }
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (isAdded()) {
                            loadingView.smoothToShow();
                            // Retries every 3000 ms with no limit, each failure scheduling the
                            // next, until a request succeeds or the fragment is detached.
                            playListVideo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because the fragment may have been detached
                                    // during the three-second delay.
                                    if (isAdded()) {
                                        loadData();
                                    }
                                }
                            }, 3000);
                        }
                    }
                });
    }

    /**
     * Appends a VideoBean("load") placeholder row, then requests the next page. Both callbacks
     * remove the last row, so the placeholder must still be last when they run.
     */
    private void loadMore() {
        // The placeholder row stands for the page being loaded; notifyItemInserted at size - 1
        // inserts only that row.
        list.add(new VideoBean("load"));
        adapter.notifyItemInserted(list.size() - 1);
        // Same page size as loadData, plus the saved token; loadMore is reached only while that
        // token is non-null.
        OkHttpUtils.get().url(Developer.getVideos(playlistId, getString(R.string.region_code), 25, nextPageToken)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (!isAdded()) {
                            return;
                        }
                        // Removes the placeholder. A failed page is not retried, and nextPageToken
                        // stays the same, so the next load-more call asks for the same page again.
                        list.remove(list.size() - 1);
                        // Animation is turned off before the rows are redrawn, so they don't
                        // animate in.
                        adapter.enableAnim(false);
                        adapter.notifyDataChanged();
                    }

                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (!isAdded()) {
                            return;
                        }
                        // Removed even when the response is null, so the placeholder never stays
                        // in the list.
                        list.remove(list.size() - 1);
                        if (response != null) {
                            // A null token ends paging.
                            nextPageToken = response.getNextPageToken();
                            ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                            // For example, a response that still carries a token but holds 0
                            // videos makes the adapter stop asking for more and shows the
                            // no-more-video toast; a null response leaves paging as it was.
                            if (listVideo != null && listVideo.size() > 0) {
                                list.addAll(listVideo);
                            } else {
                                adapter.setMoreDataAvailable(false);
                                Toast.makeText(getContext(), getContext().getString(R.string.no_more_video), Toast.LENGTH_LONG).show();
                            }
                        }
                        adapter.enableAnim(false);
                        adapter.notifyDataChanged();
                    }
                });
    }
}
