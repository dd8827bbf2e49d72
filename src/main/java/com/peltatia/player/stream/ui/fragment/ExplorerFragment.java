/*
 * Builds an explore screen of horizontal rows: one row of genres parsed from a bundled genres.json
 * asset, and six rows of videos, each filled by its own network request for a playlist id and
 * region code from string resources. onViewCreated wires every row's list, adapter, layout manager
 * and click handlers, then calls loadFirst. loadFirst must come last because its callbacks write
 * into those lists and adapters. Tapping a video plays that row's playlist through
 * PlayBackService, and tapping a row's "more" text opens a PlayListFragment or GenreFragment. If
 * the request for the world row fails, the loader shows again and the whole load reruns three
 * seconds later.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.OverScrollDecoratorHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.MainActivity;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsMainFragment;
import com.peltatia.player.stream.data.PlayListVideo;
import com.peltatia.player.stream.data.genre.Genres;
import com.peltatia.player.stream.data.playlist.PlaylistItem;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.ui.adapter.GenresAdapter;
import com.peltatia.player.stream.ui.adapter.HoriVideoAdapter;
import com.peltatia.player.stream.ui.adapter.PlayListAdapter;
import com.peltatia.player.stream.ui.view.LoadingView;
import com.peltatia.player.stream.ui.widget.ScrollLayout;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The host must be a MainActivity, because several click handlers cast getActivity() to it to call
 * showAds. start and initToolbarMenu are inherited, not defined here.
 */
public class ExplorerFragment extends AbsMainFragment {
    private static final String TAG = "ExplorerFragment";


    /**
     * Row for the world playlist. Its request is the only one whose outcome hides the loading view
     * or triggers a retry.
     */
    @Bind(R.id.rv_active)
    RecyclerView activeView;


    @Bind(R.id.rv_top_region_brazil)
    RecyclerView topRegionViewBrazil;


    @Bind(R.id.rv_top_region)
    RecyclerView topRegionView;
    private GenresAdapter genreAdapter;
    private PlayListAdapter playListAdapter;

    /**
     * Backing lists for the rows. They are created in onViewCreated; loadFirst's callbacks then
     * refill them in place and notify the matching adapter.
     */
    private ArrayList<Genres.GenresBean> list;
    private ArrayList<VideoBean> topRegionList;
    private ArrayList<VideoBean> topRegionListBrazil;
    private ArrayList<VideoBean> topRegionListKorean;
    private ArrayList<VideoBean> topRegionListUK;
    private ArrayList<VideoBean> topRegionListIndia;
    private ArrayList<VideoBean> activeList;
    private ArrayList<PlaylistItem> channelList;
    private HoriVideoAdapter activeAdapter;
    private HoriVideoAdapter topRegionAdapter;
    private HoriVideoAdapter topRegionAdapterBrazil;
    private HoriVideoAdapter topRegionAdapterKorean;
    private HoriVideoAdapter topRegionAdapterUK;
    private HoriVideoAdapter topRegionAdapterIndia;
    private Intent serviceIntent;


    /**
     * Set VISIBLE in the world request's onAfter, together with hiding the loading view.
     */
    @Bind(R.id.content_view_layout)
    protected LinearLayout contentView;
    @Bind(R.id.rv_top_region_korean)
    RecyclerView topRegionViewKorean;

    @Bind(R.id.rv_top_region_uk)
    RecyclerView topRegionViewUK;

    @Bind(R.id.rv_top_region_india)
    RecyclerView topRegionViewIndia;
    @Bind(R.id.tv_more_top_region_korean)
    protected TextView topRegionKorean;
    @Bind(R.id.tv_more_top_region_uk)
    protected TextView topRegionUK;
    @Bind(R.id.tv_more_top_region_india)
    protected TextView topRegionIndia;
    @Bind(R.id.explore_scroll)
    protected ScrollLayout explore;
    @Bind(R.id.explore_content_layout)
    protected ScrollView exploreContent;
    @Bind(R.id.rv_genres_list)
    protected RecyclerView recyclerView;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.tv_recent_list)
    protected TextView textView;
    @Bind(R.id.tv_more_genres)
    protected TextView moreGenre;
    @Bind(R.id.tv_more_active)
    protected TextView moreActive;

    @Bind(R.id.tv_more_top_region)
    protected TextView topRegion;

    @Bind(R.id.tv_more_top_region_brazil)
    protected TextView topRegionBrazil;
    /**
     * Shown in the top-region request's onBefore and again in the world request's onError. It is
     * hidden only in the world request's onAfter.
     */
    @Bind(R.id.loading_view)
    protected LoadingView loadingView;

    /**
     * builder is configured in onViewCreated with pretty printing and serialized nulls. loadFirst
     * derives gson from it for the genres asset, and each request gets its own builder.create().
     * loadFirst therefore needs onViewCreated to have run first.
     */
    private Gson gson;
    private GsonBuilder builder;


    /**
     * Sets an empty argument bundle, so the fragment carries no arguments; every row is configured
     * from string resources instead.
     */
    public static ExplorerFragment newInstance() {

        Bundle args = new Bundle();

        ExplorerFragment fragment = new ExplorerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. bind has to run here, before onViewCreated, since that method dereferences every
        // bound field.
        View view = inflater.inflate(R.layout.view_fragment_explorer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(getString(R.string.tab_explorer_title));
        initToolbarMenu(toolbar);
        serviceIntent = new Intent(getContext(), PlayBackService.class);
        // Tells the ScrollLayout which inner container scrolls, so its scroll handling follows
        // exploreContent rather than the rows.
        explore.getHelper().setCurrentScrollableContainer(exploreContent);
        builder = new GsonBuilder();
        builder.setPrettyPrinting().serializeNulls();
        genreAdapter = new GenresAdapter(getContext());
        topRegionAdapter = new HoriVideoAdapter(getContext());
        topRegionAdapterBrazil = new HoriVideoAdapter(getContext());
        topRegionAdapterKorean = new HoriVideoAdapter(getContext());
        activeAdapter = new HoriVideoAdapter(getContext());
        // These lists are fresh on every onViewCreated. A recreated view therefore starts with
        // empty rows, and loadFirst's isEmpty check on list lets genres be parsed again.
        list = new ArrayList<>();
        topRegionList = new ArrayList<>();
        topRegionListBrazil = new ArrayList<>();
        topRegionListKorean = new ArrayList<>();
        activeList = new ArrayList<>();

        topRegionAdapter.setList(topRegionList);
        topRegionAdapterBrazil.setList(topRegionListBrazil);
        topRegionAdapterKorean.setList(topRegionListKorean);
        genreAdapter.setList(list);
        activeAdapter.setList(activeList);

        // setFirstOnly is applied to these four adapters here and to the UK and India adapters
        // further down. The Korean adapter keeps its default.
        topRegionAdapter.setFirstOnly(true);
        topRegionAdapterBrazil.setFirstOnly(true);
        genreAdapter.setFirstOnly(true);
        activeAdapter.setFirstOnly(true);

        recyclerView.setAdapter(genreAdapter);
        topRegionView.setAdapter(topRegionAdapter);
        topRegionViewBrazil.setAdapter(topRegionAdapterBrazil);
        topRegionViewKorean.setAdapter(topRegionAdapterKorean);
        activeView.setAdapter(activeAdapter);

        // The listener receives the adapter's list and the tapped index, and the genre at that
        // index becomes the new PlayListFragment's argument. An ad is requested through
        // MainActivity before navigating.
        genreAdapter.setOnClickItemListener(new GenresAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Genres.GenresBean> list, int position) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(list.get(position)
                ));
            }
        });


        // Each video row gets a listener bound to its own playlist id, so a tap plays from that
        // row's playlist. The world row uses top_world_playlist, and the region rows use their
        // top_region_playlist variants.
        activeAdapter.setOnClickItemListener(getOnItemClick(getString(R.string.top_world_playlist)));
        topRegionAdapter.setOnClickItemListener(getOnItemClick(getString(R.string.top_region_playlist)));
        topRegionAdapterBrazil.setOnClickItemListener(getOnItemClick(getString(R.string.top_region_playlist_brazil)));

        topRegionAdapterKorean.setOnClickItemListener(getOnItemClick(getString(R.string.top_region_playlist_korean)));


        // Every row scrolls sideways: the orientation is horizontal and not reversed, so item 0
        // sits at the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);

        topRegionView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topRegionViewBrazil.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topRegionViewKorean.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        OverScrollDecoratorHelper.setUpOverScroll(topRegionView, 1);
        OverScrollDecoratorHelper.setUpOverScroll(topRegionViewBrazil, 1);
        OverScrollDecoratorHelper.setUpOverScroll(topRegionViewKorean, 1);


        activeView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(activeView, 1);

        // Unlike the other "more" texts, this one opens GenreFragment without calling showAds
        // first.
        moreGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(GenreFragment.newInstance(
                ));
            }
        });


        // Opens the full playlist for this row, passing the same playlist id its request used plus
        // a title string. The region and world handlers below differ only in that resource pair.
        topRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_region_playlist),
                        getString(R.string.top_region_title)
                ));
            }
        });
        topRegionBrazil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_region_playlist_brazil),
                        getString(R.string.top_region_title_brazil)
                ));
            }
        });

        topRegionKorean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_region_playlist_korean),
                        getString(R.string.top_region_title_korean)
                ));
            }
        });

        moreActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_world_playlist),
                        getString(R.string.top_world_title)));
            }
        });


        // The UK and India rows repeat the per-row setup in one block each: adapter and list,
        // setFirstOnly, adapter on the view, item listener, horizontal layout, overscroll and the
        // "more" handler. Both must be ready before loadFirst, whose UK and India callbacks write
        // to these fields.
        topRegionAdapterUK = new HoriVideoAdapter(getContext());

        topRegionListUK = new ArrayList<>();
        topRegionAdapterUK.setList(topRegionListUK);
        topRegionAdapterUK.setFirstOnly(true);
        topRegionViewUK.setAdapter(topRegionAdapterUK);
        topRegionAdapterUK.setOnClickItemListener(getOnItemClick(getString(R.string.top_region_playlist_uk)));

        topRegionViewUK.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(topRegionViewUK, 1);


        topRegionUK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_region_playlist_uk),
                        getString(R.string.top_region_title_uk)
                ));
            }
        });


        topRegionAdapterIndia = new HoriVideoAdapter(getContext());

        topRegionListIndia = new ArrayList<>();
        topRegionAdapterIndia.setList(topRegionListIndia);
        topRegionAdapterIndia.setFirstOnly(true);
        topRegionViewIndia.setAdapter(topRegionAdapterIndia);
        topRegionAdapterIndia.setOnClickItemListener(getOnItemClick(getString(R.string.top_region_playlist_india)));

        topRegionViewIndia.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(topRegionViewIndia, 1);

        topRegionIndia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showAds();
                start(PlayListFragment.newInstance(getString(R.string.top_region_playlist_india),
                        getString(R.string.top_region_title_india)
                ));
            }
        });

        // Called last because loadFirst reads builder, and its callbacks use every list, every
        // adapter and the loading view set up above.
        loadFirst();

    }


    /**
     * Fills the genres row synchronously from the asset, then fires six independent asynchronous
     * requests, one per video row. No request waits for another, so rows fill in whatever order
     * replies arrive. Only the world request's outcome hides the loader and shows the content, and
     * only its failure reruns everything.
     */
    private void loadFirst() {
        gson = builder.create();
        String data = null;
        // getContext is null once the fragment is detached; the asset is then not read and data
        // stays null.
        if (getContext() != null)
            data = Developer.getAssets(getContext().getResources(), "genres.json");

        // A null asset result skips parsing, so the genres row stays empty instead of throwing. A
        // retry finds the row already filled and leaves it as it is.
        if (data != null && list.isEmpty())
            list.addAll(gson.fromJson(data, Genres.class)
                    .getGenres());

        // Each request URL comes from Developer.getVideos with the row's playlist id, a region
        // code and the same last argument, 10. This top-region row shares region_code with the
        // world request below.
        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_region_playlist), getString(R.string.region_code), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onBefore(Request request, int id) {
                        // Only this request shows the loader at its start. Nothing orders it
                        // against the world request's onAfter, which may hide the loader first.
                        loadingView.smoothToShow();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        // Replies can arrive after the fragment has left its activity. isAdded
                        // skips the work then, because getContext would be null for the Toast.
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);

                                topRegionList.clear();
                                topRegionList.addAll(listVideo);
                                // The row list was changed in place, so the adapter must be
                                // notified for the RecyclerView to rebind.
                                topRegionAdapter.notifyDataSetChanged();
                            } else {
                                // A null parse result shows a long toast rather than leaving the
                                // row silently empty.
                                Toast.makeText(getContext(), "Sorry! Some error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });


        // The Brazil, Korean, UK and India requests follow the top-region pattern but have no
        // onBefore, so they never show the loader themselves.
        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_region_playlist_brazil), getString(R.string.region_code_brazil), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {

                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);

                                topRegionListBrazil.clear();
                                topRegionListBrazil.addAll(listVideo);
                                topRegionAdapterBrazil.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "Sorry! Some error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_region_playlist_korean), getString(R.string.region_code_korean), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);

                                topRegionListKorean.clear();
                                topRegionListKorean.addAll(listVideo);
                                topRegionAdapterKorean.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "Sorry! Some error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_region_playlist_uk), getString(R.string.region_code_uk), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);

                                topRegionListUK.clear();
                                topRegionListUK.addAll(listVideo);
                                topRegionAdapterUK.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "Sorry! Some error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });


        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_region_playlist_india), getString(R.string.region_code_india), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);

                                topRegionListIndia.clear();
                                topRegionListIndia.addAll(listVideo);
                                topRegionAdapterIndia.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "Sorry! Some error occurred!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        // The world row request is the one that ends loading, through onAfter, and the one that
        // retries on error.
        OkHttpUtils.get()
                .url(Developer.getVideos(getString(R.string.top_world_playlist), getString(R.string.region_code), 10)).build()
                .execute(new LoadJson<PlayListVideo>(builder.create(), PlayListVideo.class) {
                    @Override
                    public void onResponse(PlayListVideo response, int id) {
                        if (ExplorerFragment.this.isAdded()) {
                            if (response != null) {
                                ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                                // Only this callback checks listVideo for null, skipping the add,
                                // and it notifies the adapter either way. It appends rather than
                                // clearing. activeList is written nowhere else, and loadFirst
                                // reruns only after this request fails, when nothing was added.
                                if (listVideo != null) {
                                    activeList.addAll(listVideo);
                                }
                                activeAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs when this request finishes. The content layout becomes visible at
                        // that point whether or not the other rows have arrived.
                        loadingView.smoothToHide();
                        contentView.setVisibility(View.VISIBLE);
                        super.onAfter(id);
                    }

                    // On failure, show the loader again and retry the whole load three seconds
                    // later, if the fragment is still added then
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // loadFirst starts over completely: it reads the genres asset again and
                        // fires all six requests again, not only this one. Each row's answer
                        // replaces what the row holds, so rows that loaded before are not doubled.
                        loadingView.smoothToShow();
                        // Posting through activeView queues the retry on the UI thread's handler,
                        // 3000 ms from now.
                        activeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ExplorerFragment.this.isAdded())
                                    loadFirst();
                            }
                        }, 3000);
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * Captures the row's playlist id in the returned listener. On a tap it passes PlayBackService
     * the id, the whole row list and the tapped index, so playback covers the row from that point.
     * It then sends one analytics event through App.tracker() with category Action, action
     * playvideo and label PlayVideo.
     */
    private HoriVideoAdapter.OnClickItemListener getOnItemClick(final String playlistId) {
        return new HoriVideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<VideoBean> list, int position) {
                PlayBackService.playVideoFromPlayList(getContext(), playlistId, list, position
                );


                App.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("playvideo")
                        .setLabel("PlayVideo")
                        .build());
            }
        };

    }

    /**
     * Only delegates to the superclass. No pending request is cancelled here, so the isAdded
     * checks in loadFirst's callbacks are what stop late replies from touching a removed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
