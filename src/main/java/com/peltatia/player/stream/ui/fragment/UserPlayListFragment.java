/*
 * Shows one playlist's videos in a scrolling list under a collapsing toolbar with the playlist
 * thumbnail, and loads them page by page from the YouTube Data API. onViewCreated builds the API
 * client and starts a background task for the first page. Later pages start from the adapter's
 * load-more callback using the saved page token. Each task asks for a page of playlist items, then
 * for the details of those videos, and appends the converted results to the list shared with the
 * adapter. A tap hands the loaded videos to the playback service, and a native ad view is loaded
 * alongside.
 */
package com.peltatia.player.stream.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsSwipeBackFragment;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.view.LoadingView;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserPlayListFragment extends AbsSwipeBackFragment {
    @Bind(R.id.rv_playlist_video)
    protected RecyclerView playListVideo;
    @Bind(R.id.playlist_toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.iv_genres_thumb_toolbar)
    protected ImageView thumb;
    @Bind(R.id.loading_view)
    protected LoadingView loadingView;
    /**
     * Set to this in onViewCreated and nulled in onDestroy; tasks check it before touching views
     * or scheduling retries, so null means the fragment is gone.
     */
    private UserPlayListFragment contextFragment;
    private PlayList playList;
    private VideoAdapter adapter;
    /**
     * The same instance is given to the adapter, so tasks append to it directly and then tell the
     * adapter it changed.
     */
    private ArrayList<Object> list;
    /**
     * Page token from the last fully successful fetch, written on the background thread and read
     * on the main thread. It is null before the first page loads and after the final page.
     */
    private String nextPage;

    private NativeExpressAdView mAdView;
    private VideoController mVideoController;

    /**
     * The playlist is also put in the Bundle, and onViewCreated takes it back from there, so a
     * fragment the system recreates has it too.
     */
    public static UserPlayListFragment newInstance(PlayList playList) {
        UserPlayListFragment fragment = new UserPlayListFragment();
        fragment.setPlayList(playList);
        Bundle args = new Bundle();
        args.putSerializable("playlist", playList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_playlist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overrides any value passed to setPlayList and depends on the arguments that newInstance
        // stores.
        playList = (PlayList) getArguments().getSerializable("playlist");

        toolbar.setTitle(playList.getTitle());
        contextFragment = this;
        initToolbarBack(toolbar);
        initToolbarMenu(toolbar);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        // Puts the loading view's left edge near mid-screen: with a width of 1080 the margin is
        // 540 - 48 = 492.
        params.setMargins(Developer.getWidthScreen(getContext()) / 2 - 48, 0, 0, 0);
        loadingView.setLayoutParams(params);

        Picasso.with(getContext()).load(playList.getThumbnail())
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .into(thumb);

        adapter = new VideoAdapter(getContext());
        list = new ArrayList<>();
        adapter.setList(list);
        playListVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Compares class names, so only objects whose exact class is VideoBean are
                    // kept and any other entries are skipped; position is passed on unchanged.
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString()))
                        listVideoBean.add((VideoBean) list.get(i));
                }

                PlayBackService.playVideoFromPlayList(getContext(), playList.getPlaylistId(), listVideoBean, position);
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
            }
        });

        HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
        JsonFactory JSON_FACTORY = new AndroidJsonFactory();
        // Requests get no extra setup here, since the initializer is empty; each request adds its
        // key itself, and the root URL comes from Developer.getApiHost.
        final YouTube youtube = new YouTube.Builder(
                HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {

            }
        }).setApplicationName("SoundSync").setRootUrl(Developer.getApiHost()).build();

        playListVideo.setAdapter(adapter);
        // One argument means no page token, so this fetches the first page.
        new GetPlaylistAsyncTask(youtube).execute(playList.getPlaylistId());

        adapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Developer.debugMsg("Load", "More");
                Developer.debugMsg("LOAD", nextPage);

                // A null token stops further loading, either because the last page was reached or
                // because no page has loaded yet. Posting to the view defers the start to the main
                // thread's queue, outside the adapter's callback.
                if (nextPage != null) {
                    playListVideo.post(new Runnable() {
                        @Override
                        public void run() {
                            new GetPlaylistAsyncTask(youtube).execute(playList.getPlaylistId(),
                                    nextPage);
                        }
                    });
                }
            }
        });

        playListVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Turns list animation back on at the first scroll after a fetch has switched it
                // off.
                if (adapter != null) {
                    if (!adapter.isEnableAnim())
                        adapter.enableAnim(true);
                }
            }
        });

        // Init Ad
        mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);

        // Set its video options.
        mAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());

        // The VideoController can be used to get lifecycle events and info about an ad's video asset.
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Set an AdListener for the AdView.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mVideoController.hasVideoContent()) {
                    // If this NativeExpressAdView has a video asset.
                }
            }
        });

        // Load ads into Native Express Ad Views.
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice("87E730F8DE9F8BBD7AD5115B3BD2F5F0")
                .build());
    }

    @Override
    public void onDestroy() {
        // Clearing contextFragment here is what makes running tasks and pending retries stop
        // touching views.
        playListVideo = null;
        toolbar = null;
        collapsingToolbarLayout = null;
        thumb = null;
        loadingView = null;
        contextFragment = null;
        super.onDestroy();
    }

    public void setPlayList(PlayList playList) {
        this.playList = playList;
    }

    /**
     * Being an inner class, it reads and writes the fragment's list, adapter, loadingView and
     * nextPage fields. Each instance runs once, so every fetch or retry creates a new one.
     */
    public class GetPlaylistAsyncTask extends AsyncTask<String, Void, List<Video>> {
        private static final String TAG = "GetPlaylistAsyncTask";

        // Define a global variable that identifies the fields that will be
        // extracted from the returned playlist elements.
        private static final String YOUTUBE_PLAYLIST_PART = "snippet";
        /**
         * Only the next-page token, page info and each item's video id are requested; the titles
         * and thumbnails come from the second request.
         */
        private static final String YOUTUBE_PLAYLIST_FIELDS =
                "nextPageToken," +
                        "pageInfo," +
                        "items(id,snippet(resourceId/videoId))";
        private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails";
        /**
         * Second request: title, description, high thumbnail, publish time and content details for
         * each video id.
         */
        private static final String YOUTUBE_VIDEOS_FIELDS =
                "items(" +
                        "id," +
                        "snippet(title,description,thumbnails/high,publishedAt)," +
                        "contentDetails)";

        private YouTube mYouTubeDataApi;

        public GetPlaylistAsyncTask(YouTube api) {
            mYouTubeDataApi = api;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            loadingView.smoothToShow();
            adapter.enableAnim(false);
            super.onPreExecute();
        }

        @Override
        protected List<Video> doInBackground(String... params) {
            // params[0] is the playlist id; an optional params[1] is the page token.
            String playListId = params[0];
            String pageToken = null;
            List<Video> videoList = null;
            if (params.length == 2) // Optional page token
                pageToken = params[1];

            PlaylistItemListResponse playlistItemListResponse;
            try {
                // At most ten playlist items per page, so each videos request carries at most ten
                // ids.
                playlistItemListResponse = mYouTubeDataApi.playlistItems()
                        .list(YOUTUBE_PLAYLIST_PART)
                        .setPlaylistId(playListId)
                        .setPageToken(pageToken)
                        .setFields(YOUTUBE_PLAYLIST_FIELDS)
                        .setMaxResults(10L)
                        .setKey("YOUR_YOUTUBE_API_KEY")
                        .execute();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure returns null without touching nextPage, so onPostExecute
                // schedules a retry of the same page.
                return videoList;
            }


            if (playlistItemListResponse == null) {
                Log.e(TAG, "Failed to get playlist");
            } else {
                Developer.debugMsg("Res", playlistItemListResponse.toString());
                Developer.debugMsg("Res", playlistItemListResponse.getNextPageToken());

                List<String> videoIds = new ArrayList<>();
                // Keeps playlist order, which the videos request receives as its id list.
                for (PlaylistItem item : playlistItemListResponse.getItems()) {
                    videoIds.add(item.getSnippet().getResourceId().getVideoId());
                }

                VideoListResponse videoResponse = null;

                try {
                    // Ids are sent as one comma-joined value, for example ids a and b become
                    // "a,b".
                    videoResponse = mYouTubeDataApi.videos()
                            .list(YOUTUBE_VIDEOS_PART)
                            .setFields(YOUTUBE_VIDEOS_FIELDS)
                            .setKey("YOUR_YOUTUBE_API_KEY")
                            .setId(TextUtils.join(",", videoIds))
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // nextPage advances only when the videos request succeeded, so a failed page is
                // asked for again.
                if (videoResponse != null) {
                    nextPage = playlistItemListResponse.getNextPageToken();
                    videoList = videoResponse.getItems();
                }
            }

            return videoList;
        }

        @Override
        protected void onPostExecute(List<Video> result) {
            // On a null result the loading view stays shown and animation stays off until the next
            // scroll, and the same page (nextPage still names it; null is the first page) is asked
            // for again three seconds later while the fragment is not destroyed.
            if (result != null && contextFragment != null) {
                // New videos go after the existing entries, so pages accumulate in the order they
                // were fetched.
                list.addAll(VideoBean.getListFromResource(result));
                adapter.notifyDataChanged();
                adapter.enableAnim(true);
                loadingView.smoothToHide();
                playListVideo.setVisibility(View.VISIBLE);
            } else if (contextFragment != null) {
                // The delay runs on the list view's handler, and the check inside runs again when
                // it fires, since the fragment may be destroyed during the three seconds.
                playListVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contextFragment != null)
                            new GetPlaylistAsyncTask(mYouTubeDataApi).execute(playList.getPlaylistId(), nextPage);
                    }
                }, 3000);
            }
        }
    }
}
