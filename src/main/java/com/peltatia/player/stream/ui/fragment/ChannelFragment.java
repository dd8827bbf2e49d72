/*
 * Shows the videos of one channel in a vertical list, fetched page by page from a URL that
 * Developer.getChannelVideos builds from the channel id, a page token, "VN" and 25. newInstance
 * stores the channel and onCreate reads it back from the arguments. onViewCreated then sets up the
 * toolbar, adapter, click and paging listeners and a native ad, and starts the first load.
 * loadData fills the shared list and keeps the first page's nextPageToken. Each time the adapter
 * asks for more, loadMore fetches the page that token names and replaces the token with the next
 * one. Tapping a row hands every VideoBean row to PlayBackService and sends an analytics event.
 */
package com.peltatia.player.stream.ui.fragment;

import android.content.Intent;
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

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.peltatia.player.stream.data.Channel;
import com.peltatia.player.stream.data.SearchVideo;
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

public class ChannelFragment extends AbsSwipeBackFragment {
    /**
     * The channel shown: set by newInstance, set again from the arguments in onCreate, and read
     * for the toolbar title and for the channel id of every request.
     */
    private Channel.ChannelBean bean;
    @Bind(R.id.rv_channel_video)
    protected RecyclerView playListVideo;
    @Bind(R.id.channel_toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.iv_channel_thumb_toolbar)
    protected ImageView thumb;
    @Bind(R.id.channel_loading_view)
    protected LoadingView loadingView;
    private Gson mGson;
    private VideoAdapter adapter;
    /**
     * The rows the adapter shows, handed over through setList, so every change to it is followed
     * by a notify call on the adapter.
     */
    private ArrayList<Object> list;
    /**
     * Kept so loadMore can create a fresh Gson for each page request.
     */
    private GsonBuilder builder;
    /**
     * Token of the next page; it stays null until the first page arrives, and onLoadMore requests
     * nothing while it is null.
     */
    private String nextPageToken;
    private Intent serviceIntent;


    /**
     * The channel is also put in the argument bundle, and onCreate takes it back from there, so a
     * fragment the system recreates has it before onViewCreated reads its name and channel id.
     */
    public static ChannelFragment newInstance(Channel.ChannelBean bean) {
        ChannelFragment fragment = new ChannelFragment();
        fragment.setBean(bean);
        Bundle args = new Bundle();
        args.putSerializable("channel", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills the @Bind fields from the inflated view, and onViewCreated uses them straight
        // after.
        View view = inflater.inflate(R.layout.view_fragment_channel, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bean is already set here because onCreate, which runs before the view is made, restored
        // it from the arguments.
        toolbar.setTitle(bean.getName());
        initToolbarBack(toolbar);
        initToolbarMenu(toolbar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        // Left margin is half the screen width minus 48; for a width of 1080 that is 540 - 48 =
        // 492.
        layoutParams.setMargins(Developer.getWidthScreen(getContext()) / 2 - 48, 0, 0, 0);
        loadingView.setLayoutParams(layoutParams);
        adapter = new VideoAdapter(getContext());
        list = new ArrayList<>();
        adapter.setList(list);
        builder = new GsonBuilder();
        // Pretty printing and serializeNulls only change how Gson writes JSON, so parsing the
        // responses is not affected.
        builder.setPrettyPrinting().serializeNulls();
        mGson = builder.create();
        playListVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                // Keeps only rows whose exact class is VideoBean, compared through Class.toString,
                // so instances of subclasses are left out.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString())) {
                        VideoBean bean = (VideoBean) list.get(i);
                        listVideoBean.add(bean);
                    }
                }
                // The tapped position goes along unchanged with the filtered list, under the
                // "channel_list" tag.
                PlayBackService.playVideoFromPlayList(getContext(), "channel_list", listVideoBean, position);
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
            }
        });
        loadData();
        playListVideo.setAdapter(adapter);
        adapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No further page is requested until a response has supplied a token; post runs
                // loadMore as a later task on the list's thread instead of inside this callback.
                if (nextPageToken != null) {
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
                                                   // Each loadMore result switches animation off before
                                                   // refreshing, and the next scroll switches it back
                                                   // on.
                                                   if (adapter != null && !adapter.isEnableAnim()) {
                                                       adapter.enableAnim(true);
                                                   }
                                               }
                                           }
        );

        mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);
        // Ad video starts muted.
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

    NativeExpressAdView mAdView;
    VideoController mVideoController;


    public void setBean(Channel.ChannelBean bean) {
        this.bean = bean;
    }

    private void loadData() {
        // Requests the first page by passing a null token; onBefore shows the loading view and
        // onAfter hides it.
        OkHttpUtils.get().url(Developer.getChannelVideos(bean.getChannelId(), null, "VN", 25)).build().execute(new LoadJson<SearchVideo>(mGson, SearchVideo.class) {
            @Override
            public void onBefore(Request request, int id) {
                loadingView.smoothToShow();
                super.onBefore(request, id);
            }

            @Override
            public void onResponse(SearchVideo response, int id) {
                if (response != null) {
                    // The token is taken only while none is set; after that, loadMore keeps it
                    // current.
                    if (nextPageToken == null) {
                        nextPageToken = response.getNextPageToken();
                    }
                    ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                    // A null parse result adds nothing, but the list is still refreshed and shown.
                    if (listVideo != null && list != null) {
                        list.addAll(listVideo);
                    }

                    adapter.notifyDataSetChanged();
                    // thumb may have been set to null by unbind; the toolbar image gets the first
                    // video's thumbnail, with the error drawable both as placeholder and on
                    // failure.
                    if (thumb != null)
                        if (listVideo != null && listVideo.size() > 0)

                            Picasso.with(getContext())
                                    .load(listVideo.get(0).getVideoThumb())
                                    .placeholder(R.drawable.error)
                                    .error(R.drawable.error)
                                    .into(thumb);
                }
                // The list is made visible even when the response is null.
                playListVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter(int id) {
                loadingView.smoothToHide();
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Each failure issues the same first-page request again three seconds later, while
                // the screen is still there; its onBefore shows the loading view again.
                loadingView.smoothToShow();
                playListVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            loadData();
                    }
                }, 3000);
                super.onError(call, e, id);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was made by newInstance, which sets the arguments read here.
        bean = (Channel.ChannelBean) getArguments().getSerializable("channel");
    }

    /**
     * Appends a VideoBean("load") row as a loading indicator, then requests the next page. Both
     * callbacks remove the last item (onResponse only while the fragment is added), so the
     * placeholder must still be last when they run.
     */
    private void loadMore() {
        list.add(new VideoBean("load"));
        adapter.notifyItemInserted(list.size() - 1);
        // Requests the page that nextPageToken names, parsed by a new Gson from the shared
        // builder.
        OkHttpUtils.get().url(Developer.getChannelVideos(bean.getChannelId(), nextPageToken, "VN", 25))
                .build().execute(new LoadJson<SearchVideo>(builder.create(), SearchVideo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                list.remove(list.size() - 1);
                // Animation is turned off before the refresh, so the rows this update changes do
                // not animate.
                adapter.enableAnim(false);
                adapter.notifyDataChanged();
            }

            @Override
            public void onResponse(SearchVideo response, int id) {
                // After the user left the screen there is no context for the toast below.
                if (!isAdded())
                    return;
                if (list != null) {
                    // Removes the placeholder row that loadMore appended.
                    list.remove(list.size() - 1);
                }

                // Every page replaces the token; once a response carries null, onLoadMore stops
                // requesting pages.
                nextPageToken = response.getNextPageToken();
                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                // An empty page ends paging: the adapter is told that no more data exists and a
                // no_more_video toast is shown.
                if (listVideo.size() > 0) {
                    list.addAll(listVideo);
                } else {
                    adapter.setMoreDataAvailable(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.no_more_video), Toast.LENGTH_LONG).show();
                }
                adapter.enableAnim(false);
                adapter.notifyDataChanged();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
