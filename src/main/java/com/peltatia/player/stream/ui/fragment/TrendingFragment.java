/*
 * Shows a three-tab video screen: a chart read from a day-stamped local file or downloaded from
 * Firebase Storage, a grid of channels or genres parsed from bundled assets, and a paged trending
 * list fetched with OkHttpUtils. onViewCreated builds the adapters around lists the fragment owns,
 * wires the click, load-more and scroll listeners, and starts the chart load. The segment menu
 * then swaps the shared RecyclerView's adapter and span count. Each loader changes its list and
 * then notifies its adapter, and the loaded flags stop a tab switch from loading again.
 * Asynchronous callbacks check fragmentContext, which onDestroy clears, before they touch views.
 */
package com.peltatia.player.stream.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.OverScrollDecoratorHelper;
import com.solviza.lib.widget.SegmentMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.MainActivity;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsMainFragment;
import com.peltatia.player.stream.data.Channel;
import com.peltatia.player.stream.data.PlayListVideo;
import com.peltatia.player.stream.data.genre.TempGenres;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.ui.adapter.ChannelAdapter;
import com.peltatia.player.stream.ui.adapter.TempGenresAdapter;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.adapter.VideoChartAdapter;
import com.peltatia.player.stream.ui.tab.TabSearch;
import com.peltatia.player.stream.ui.view.LoadingView;
import com.peltatia.player.stream.ui.view.VerticalLineDecorator;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingFragment extends AbsMainFragment {
    public static final String TAG = TrendingFragment.class.getSimpleName();

    @Bind(R.id.lv_discovery_list)
    protected RecyclerView listView;
    @Bind(R.id.ly_internet_error)
    protected LinearLayout errorLayout;
    @Bind(R.id.retry_connect)
    protected Button reConnect;
    @Bind(R.id.trending_toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.loading_view)
    protected LoadingView loadView;
    @Bind(R.id.sm_trending_list)
    protected SegmentMenu segmentMenu;

    private VideoAdapter trendingAdapter;
    private ChannelAdapter channelAdapter;
    private VideoChartAdapter chartAdapter;
    private TempGenresAdapter genresAdapter;
    /**
     * Backs trendingAdapter; it is typed Object because it also holds the VideoBean("load")
     * placeholder that loadMore appends while a page is loading.
     */
    private ArrayList<Object> listTrending;
    private ArrayList<Channel.ChannelBean> listChannel;
    /**
     * Backs chartAdapter; each parse in loadChart clears it first, so a repeated load replaces
     * rows rather than appending them.
     */
    private ArrayList<Object> chartList;
    private ArrayList<TempGenres.GenresBean> listGenres;
    private GsonBuilder builder;
    /**
     * Non-null from onViewCreated until onDestroy; asynchronous callbacks test it so they skip
     * view work once the fragment is destroyed.
     */
    private TrendingFragment fragmentContext;
    private Gson gson;
    private GridLayoutManager layoutManager;
    /**
     * Default locale string such as "en_US"; the "vi" substring test chooses channels over genres
     * and picks the Vietnamese chart file.
     */
    private String langCode;

    /**
     * Token from the last trending response; it is null before the first page and after a response
     * that carries none, and in both cases onLoadMore does nothing.
     */
    private String nextPageToken = null;
    /**
     * These flags make tab switches reuse data that is already loaded. They are set only after
     * data has arrived or a request has completed, except loadTrending: it is set when the
     * trending request starts and cleared when that request fails.
     */
    private boolean channelLoaded = false;
    private boolean genresLoaded = false;
    private boolean chartLoaded = false;
    private boolean loadTrending = false;
    /**
     * Region code derived in onViewCreated; it stays null when the locale string has no
     * underscore.
     */
    private String youtubeLocale;


    public static TrendingFragment newInstance() {
        Bundle args = new Bundle();
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_trending, container, false);
        // Fills the @Bind view fields through the generated binder; onViewCreated reads those
        // fields, so this must run on the inflated view first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the fragment as live for the asynchronous callbacks below; onDestroy sets it back
        // to null.
        fragmentContext = this;

        toolbar.setTitle(getString(R.string.app_name_title));
        trendingAdapter = new VideoAdapter(getContext());
        trendingAdapter.setDisplayPos(true);
        channelAdapter = new ChannelAdapter(getContext());
        chartAdapter = new VideoChartAdapter(getContext());
        chartAdapter.setDisplayPos(true);

        trendingAdapter.enableAnim(false);
        trendingAdapter.setType(VideoAdapter.TYPE_DEFAULT);
        listTrending = new ArrayList<>();
        listChannel = new ArrayList<>();
        chartList = new ArrayList<>();
        listGenres = new ArrayList<>();
        // Derives the region from the locale string: "en_US" splits to ["en", "US"] and gives
        // "US"; "en__POSIX" splits to ["en", "", "POSIX"], and its empty second part falls back to
        // "EN"; "en" has no underscore, so youtubeLocale stays null.
        langCode = Locale.getDefault().toString();
        if (langCode.contains("_")) {
            String[] arrLangcode = langCode.split("_");
            if (arrLangcode.length > 1 && arrLangcode[1].length() > 0) {
                youtubeLocale = arrLangcode[1].toUpperCase();
            } else {
                youtubeLocale = arrLangcode[0].toUpperCase();
            }
        }
        genresAdapter = new TempGenresAdapter(getContext());
        // Each adapter gets the list field that a loader fills later; the loader then calls a
        // notify method on that adapter so the view redraws.
        genresAdapter.setList(listGenres);
        chartAdapter.setList(chartList);
        trendingAdapter.setList(listTrending);
        channelAdapter.setList(listChannel);


        trendingAdapter.setFirstOnly(false);
        trendingAdapter.setDuration(300);
        trendingAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        chartAdapter.setFirstOnly(false);
        chartAdapter.setDuration(300);
        chartAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        //create builder with pretty print and serialize Nulls
        //otherwise empty field will be removed in json output
        builder = new GsonBuilder();
        builder.setPrettyPrinting().serializeNulls();
        // One layout manager serves all three tabs; the segment menu only changes its span count,
        // 1 for the lists and 3 for the channel or genre grid.
        layoutManager = new GridLayoutManager(getContext(), 1);
        // Every retry runs loadChart; loadFirst runs only when trending is the shown tab and
        // loadTrending is false, meaning no trending request is running and none has succeeded.
        reConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                loadChart();
                if (!loadTrending && listView.getAdapter() == trendingAdapter)
                    loadFirst();
            }
        });
        // Records the tap through App.tracker(), then hands the VideoBean items to PlayBackService
        // as the trending playlist, along with the position the adapter reported.
        trendingAdapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Compares class names, so an element passes only when its runtime class is
                    // exactly VideoBean; subclass instances and other objects are left out.
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString()))
                        listVideoBean.add((VideoBean) list.get(i));
                }
                PlayBackService.playVideoFromPlayList(getContext(), getString(R.string.trending_playlist), listVideoBean, position);

            }
        });
        trendingAdapter.setOnClickMenuListener(new VideoAdapter.OnClickMenuListener() {
            @Override
            public void onItemClickListener(MenuItem item, int position) {
                item.getItemId();
            }
        });
        chartAdapter.setOnClickItemListener(new VideoChartAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString()))
                        listVideoBean.add((VideoBean) list.get(i));
                }
                PlayBackService.playVideoFromPlayList(getContext(), getString(R.string.trending_playlist), listVideoBean, position);
            }
        });
        chartAdapter.setOnClickMenuListener(new VideoChartAdapter.OnClickMenuListener() {
            @Override
            public void onItemClickListener(MenuItem item, int position) {
                item.getItemId();
            }
        });

        // Starts on the chart tab, which is index 0 of the segment menu; when offline, the error
        // panel is shown and no load starts.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new VerticalLineDecorator(2));
        listView.setAdapter(chartAdapter);
        if (!Developer.isOnline(getContext())) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            loadChart();
        }
        OverScrollDecoratorHelper.setUpOverScroll(listView, 0);
        initToolbarMenu(toolbar);

        // Pages only while a next-page token is known; with a null token, as before the first page
        // or after a response without one, the request is ignored.
        trendingAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (nextPageToken != null) {
                    App.tracker().send(new HitBuilders.EventBuilder("Action", "loadmore-trending")
                            .setLabel("Loadmore")
                            .build());
                    // Runs loadMore about 10 ms later on the main thread instead of inside the
                    // adapter's callback, so the list insert in loadMore happens outside that
                    // callback.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    }, 10);
                }
            }
        });

        // Both grid clicks first show an ad through MainActivity, so the host activity must be a
        // MainActivity; each then opens a detail fragment for the tapped item, here
        // ChannelFragment with the tapped channel.
        channelAdapter.setOnClickItemListener(new ChannelAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Channel.ChannelBean> list, int position) {
                ((MainActivity) getActivity()).showAds();
                start(ChannelFragment.newInstance(list.get(position)));
            }
        });

        genresAdapter.setOnClickItemListener(new TempGenresAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(ArrayList<TempGenres.GenresBean> list, int position) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(list.get(position).getPlaylistId(), list.get(position).getSnippet().getTitle()));
            }
        });

        // The loaders turn item animation off before each notify; the first scroll after that
        // turns it back on, so rows added by a load appear without the entrance animation until
        // the user scrolls.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (trendingAdapter != null) {
                    if (!trendingAdapter.isEnableAnim()) {
                        trendingAdapter.enableAnim(true);
                    }
                }
            }
        });
        if (langCode.contains("vi"))
            segmentMenu.setText(getString(R.string.top_other_title), getString(R.string.top_channel_title), getString(R.string.top_music_title));
        else
            segmentMenu.setText(getString(R.string.top_other_title), getString(R.string.top_channel_title), getString(R.string.top_music_title));


        segmentMenu.setOnSegmentMenuClickListener(new SegmentMenu.OnSegmentMenuClickListener() {
            @Override
            public void onSegmentMenuClick(int index) {
                // Swaps the shared RecyclerView among the three adapters; each case sets the span
                // count so the layout matches the rows of the adapter it installs.
                switch (index) {
                    case 0:
                        // The chart loads again on entering this tab only while chartLoaded is
                        // false, that is, until a chart text has been read and parsed.
                        if (!chartLoaded) loadChart();
                        layoutManager.setSpanCount(1);
                        listView.setAdapter(chartAdapter);
                        break;
                    case 1:
                        if (errorLayout.getVisibility() == View.VISIBLE)
                            errorLayout.setVisibility(View.GONE);
                        layoutManager.setSpanCount(3);
                        // Locales whose string contains "vi" get channels and all others get
                        // genres. Both are synchronous asset reads, so the notify right after the
                        // read shows the filled list.
                        if (langCode.contains("vi")) {
                            if (!channelLoaded) loadChannel();
                            listView.setAdapter(channelAdapter);
                            channelAdapter.notifyDataSetChanged();
                        } else {
                            if (!genresLoaded) loadGenres();
                            listView.setAdapter(genresAdapter);
                            genresAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        // The offline check only shows the error panel; loadFirst still runs, and
                        // if it fails the panel stays up for a retry.
                        if (!Developer.isOnline(getContext())) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        // loadTrending is true while the request runs and after it succeeded, so only
                        // a first tap or a tap after a failure starts loadFirst.
                        if (!loadTrending) {
                            loadFirst();
                        }
                        layoutManager.setSpanCount(1);
                        listView.setAdapter(trendingAdapter);
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Appends the next 25 trending videos. A VideoBean("load") placeholder goes on the end first,
     * and both callbacks remove the last element before anything else; that element is the
     * placeholder as long as nothing else was appended in the meantime.
     */
    private void loadMore() {
        listTrending.add(new VideoBean("load"));
        trendingAdapter.enableAnim(false);
        // Inserts only the placeholder row at index size - 1, for example index 20 when 20 videos
        // were already shown.
        trendingAdapter.notifyItemInserted(listTrending.size() - 1);
        OkHttpUtils
                .get()
                .url(Developer.getVideos(getString(R.string.trending_playlist), youtubeLocale, 25, nextPageToken))
                .build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    // On failure the placeholder is removed and the list redrawn; nextPageToken is
                    // unchanged, so the next load-more asks for the same page again.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        if (fragmentContext != null) {
                            listTrending.remove(listTrending.size() - 1);
                            trendingAdapter.enableAnim(false);
                            trendingAdapter.notifyDataChanged();
                        }

                    }

                    @Override
                    public void onResponse(PlayListVideo playListVideo, int id) {
                        if (fragmentContext != null) {
                            errorLayout.setVisibility(View.GONE);
                            listTrending.remove(listTrending.size() - 1);
                            if (playListVideo != null) {
                                // Replaces the token with the one from this page; a null value
                                // ends paging through the check in onLoadMore.
                                nextPageToken = playListVideo.getNextPageToken();

                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(playListVideo);
                                // An empty page also stops paging through
                                // setMoreDataAvailable(false) and tells the user with a toast.
                                if (listVideo.size() > 0) {
                                    listTrending.addAll(listVideo);
                                } else {
                                    trendingAdapter.setMoreDataAvailable(false);
                                    Toast.makeText(getContext(), getContext().getString(R.string.no_more_video), Toast.LENGTH_LONG).show();
                                }
                                trendingAdapter.enableAnim(false);
                                trendingAdapter.notifyDataChanged();
                            }
                        }

                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (fragmentContext == null) {
                        }
                    }

                });

    }


    /**
     * Loads the first 25 trending videos. loadTrending is set before the request, so tab switches
     * and retries made while it runs do not start a second request.
     */
    private void loadFirst() {
        loadTrending = true;
        OkHttpUtils
                .get()
                .url(Developer.getVideos(getString(R.string.trending_playlist), youtubeLocale, 25))
                .build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    // Shows the loading view when the request starts; onAfter hides it again.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (fragmentContext != null) {
                            loadView.smoothToShow();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        loadTrending = false;
                        if (fragmentContext != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(PlayListVideo playListVideo, int id) {
                        // A null body adds nothing but still counts as a success, so loadTrending
                        // stays true and the tab does not request again.
                        if (fragmentContext != null && playListVideo != null) {
                            nextPageToken = playListVideo.getNextPageToken();
                            ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(playListVideo);
                            listTrending.addAll(listVideo);
                            trendingAdapter.enableAnim(false);
                            trendingAdapter.notifyDataChanged();
                        }
                    }

                    // The error panel is hidden only when the request did not fail; after a failure
                    // it stays for the retry button.
                    @Override
                    public void onAfter(int id) {
                        if (fragmentContext != null) {
                            if (loadTrending)
                                errorLayout.setVisibility(View.GONE);
                            loadView.smoothToHide();
                            super.onAfter(id);
                        }
                    }
                });
    }

    /**
     * Fills the channel grid once from a bundled JSON asset named after the lang_code string
     * resource, for example "channel-vi.json" when that resource is "vi". channelLoaded is set
     * only when the asset yields at least one channel, so an empty result is read again on the
     * next tab switch.
     */
    private void loadChannel() {
        if (listChannel.size() == 0) {
            gson = builder.create();
            listChannel.addAll(gson.fromJson(Developer.getAssets(getContext().getResources(), "channel-" + getString(R.string.lang_code) + ".json"), Channel.class).getTopVideoChannel());
            if (listChannel.size() > 0)
                channelLoaded = true;
        }
    }

    /**
     * Follows the loadChannel pattern for genres, using the fixed asset genres-info.json;
     * genresLoaded stays false while the parsed list is empty.
     */
    private void loadGenres() {
        if (listGenres.size() == 0) {
            gson = builder.create();
            listGenres.addAll(gson.fromJson(Developer.getAssets(getContext().getResources(), "genres-info.json"), TempGenres.class).getGenres());
            if (listGenres.size() > 0)
                genresLoaded = true;
        }
    }

    /**
     * Fills chartList from a JSON array of video objects. It reads the local copy when that copy
     * is stamped with today's date and the device is online; otherwise it downloads from Firebase
     * Storage and writes the result to the local copy with today's stamp. The local branch runs
     * synchronously on the calling thread, while the download branch finishes in its listeners.
     */
    private void loadChart() {

        // The chart variant is "vi" when the locale string contains "vi" and "en" otherwise; it
        // names both the storage object and the local file.
        final String localeTop;
        if(langCode.contains("vi")) {
            localeTop = "vi";
        }else {
            localeTop = "en";
        }
        // The "day_load" preference holds the yyyyMMdd stamp written after each non-empty chart
        // text is read or downloaded.
        final SharedPreferences mSharedPreferences = getContext().getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference chartRef = storageRef.child("stream-music/top_" + localeTop + ".json");
        // Sets the loading view to hidden and then shows it, so the show animation starts from a
        // hidden state even if an earlier load left it visible.
        loadView.setVisibility(View.GONE);
        loadView.hide();
        loadView.setVisibility(View.VISIBLE);
        loadView.smoothToShow();
        // SimpleDateFormat uses the default time zone, so the cache day changes at the device's
        // local midnight.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final String currentDateandTime = sdf.format(new Date());
        final String oldDate = mSharedPreferences.getString("day_load","");
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/streamtube/");
        File file = new File(dir, "top_" + localeTop + ".json");
        // The cached file is used only when all three conditions hold: the stamp equals today's,
        // the device is online, and the file exists. Failing any one of them, including being
        // offline, leads to the download branch.
        if (currentDateandTime.equals(oldDate) && Developer.isOnline(getContext()) && file.exists()) {
            StringBuilder result = new StringBuilder();
            try {
                // Rebuilds the text line by line with '\n' after each line, so a final newline is
                // added even when the file had none; JSONArray parsing ignores it.
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line).append('\n');
                }
                br.close();
                if (result.toString() != null && !result.toString().isEmpty()) {
                    writeToFile("top_" + localeTop + ".json", result.toString());
                    mSharedPreferences.edit().putString("day_load", currentDateandTime).commit();
                    try {
                        chartList.clear();
                        // Each element must carry the six string keys read below. A missing key or
                        // bad JSON throws, the catch swallows the exception, and rows parsed
                        // before the failure stay in chartList. Duration is fixed at "00:00" and
                        // the last value at 0.
                        JSONArray jsonArray = new JSONArray(result.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VideoBean videoBean = new VideoBean(
                                    jsonObject.getString("videoId"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("description"),
                                    jsonObject.getString("thumbnails1"),
                                    jsonObject.getString("channelTitle"),
                                    "00:00",
                                    jsonObject.getString("publishedAt"),
                                    0L
                            );

                            chartList.add(videoBean);
                        }

                    } catch (Exception ignored) {

                    }
                    // Set whenever the text was non-empty, whether or not every element parsed.
                    chartLoaded = true;
                    chartAdapter.notifyDataSetChanged();
                    loadView.setVisibility(View.GONE);
                    loadView.smoothToHide();
                }
            } catch (IOException e) {
                // A read failure hides the loading view and shows the error panel; chartLoaded
                // stays false, so the chart tab or a retry loads again.
                loadView.setVisibility(View.GONE);
                loadView.smoothToHide();
                errorLayout.setVisibility(View.VISIBLE);
            }

        }else{
            // Downloads the object with a limit of 1024 * 1024 bytes (1 MiB). Both listeners hide
            // the loading view, and on success the text is cached, stamped and parsed the same way
            // as in the local branch.
            chartRef.getBytes(1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    if (fragmentContext != null) {
                        String localeTop;
                        if(langCode.contains("vi")) {
                            localeTop = "vi";
                        }else {
                            localeTop = "en";
                        }
                        loadView.setVisibility(View.GONE);
                        loadView.hide();
                        String result = new String(bytes);
                        if (result != null && !result.isEmpty()) {
                            writeToFile("top_" + localeTop + ".json", result);
                            mSharedPreferences.edit().putString("day_load", currentDateandTime).commit();
                            try {
                                chartList.clear();
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    VideoBean videoBean = new VideoBean(
                                            jsonObject.getString("videoId"),
                                            jsonObject.getString("title"),
                                            jsonObject.getString("description"),
                                            jsonObject.getString("thumbnails1"),
                                            jsonObject.getString("channelTitle"),
                                            "00:00",
                                            jsonObject.getString("publishedAt"),
                                            0L
                                    );

                                    chartList.add(videoBean);
                                }

                            } catch (Exception ignored) {

                            }
                            chartLoaded = true;
                            chartAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failed download only hides the loading view; the error panel stays as it
                    // was and chartLoaded stays false.
                    if (fragmentContext != null) {
                        loadView.setVisibility(View.GONE);
                        loadView.hide();
                    }
                }
            });
        }

    }

    /**
     * Writes data to the named file in the same external-storage directory that loadChart reads,
     * creating the directory when needed. FileOutputStream replaces any old contents, the text is
     * encoded with the platform default charset, and an IOException is printed and swallowed, so
     * the method returns normally either way.
     */
    public void writeToFile(String fileNanme, String data) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/streamtube/");
            if (!dir.exists())
            {
                // A failed mkdirs is only logged; the file calls below then throw and end up in
                // the catch.
                if (!dir.mkdirs())
                {
                    Log.e("ALERT","could not create the directories");
                }
            }
            File myFile = new File(dir, fileNanme);
            if (!myFile.exists()) {
                myFile.createNewFile();
            }

            FileOutputStream fos;
            fos = new FileOutputStream(myFile);
            fos.write(data.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds the top-right menu: search opens TabSearch, and feedback opens a dialog whose positive
     * button starts an email chooser with device info as the body. The listener returns true for
     * every item, so even an unknown id counts as handled.
     */
    @Override
    protected void initToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.top_right_home_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        start(TabSearch.newInstance());
                        break;
                    case R.id.action_send_feedback:
                        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                        builder.setTitle(getString(R.string.send_feed_back));
                        builder.setMessage(getString(R.string.send_feed_back_suggest));
                        builder.setPositiveButton(getString(R.string.send_feed_back_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String mimeType = "message/rfc822";
                                ShareCompat.IntentBuilder
                                        .from(_mActivity)
                                        .setType(mimeType)
                                        .addEmailTo("feedback@mail.example")
                                        .setSubject(getString(R.string.send_feed_back_subject))
                                        .setText(Developer.deviceInfo(getContext()))
                                        .setChooserTitle(getString(R.string.send_feed_back_title))
                                        .startChooser();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.rate_app_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // The back key and an outside tap do not close it, so it closes only
                        // through its two buttons; the negative button does nothing beyond that
                        // close.
                        builder.setCancelable(false);
                        builder.show();
                        break;
                    default:
                        break;
                }
                return true;
            }


        });
    }


    /**
     * fragmentContext is cleared first so callbacks still in flight skip their view work; the
     * other references are dropped so the fragment stops holding the views and the trending list.
     */
    @Override
    public void onDestroy() {
        fragmentContext = null;
        listView = null;
        errorLayout = null;
        reConnect = null;
        toolbar = null;
        loadView = null;
        listTrending = null;
        trendingAdapter = null;
        builder = null;
        super.onDestroy();
    }
}
