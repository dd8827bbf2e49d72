/*
 * Favourites screen. On view creation it reads the favourite videos once from the local SQLite
 * database and closes the helper. It then shows them in a VideoAdapter set to TYPE_FAVORITE_VIDEO.
 * A row tap turns the whole list into VideoBeans and gives it, with the tapped position and the
 * playlist id "favorite_list", to PlayBackService, then sends an analytics event.
 */
package com.peltatia.player.stream.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsSwipeBackFragment;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;

import java.util.ArrayList;

/**
 * The favourite videos; a tap plays them as one playlist, the row menu plays or deletes one.
 */
public class FavoriteFragment extends AbsSwipeBackFragment {
    private Toolbar toolbar;
    private RecyclerView favoriteVideo;
    private VideoAdapter adapter;
    private ArrayList<Object> list;

    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.view_fragment_favorite;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.favorite_toolbar);
        favoriteVideo = (RecyclerView) findViewById(R.id.rv_favorite_video);
        toolbar.setTitle(getString(R.string.favorite_video_title));
        initToolbarBack(toolbar);

        // The list is a snapshot: the helper is closed right after reading, so favourites added
        // later show only when this view is created again.
        DataHelper helper = new DataHelper(getContext(), "db.sqlite");
        list = new ArrayList<Object>(helper.getFavoriteVideo());
        helper.close();

        adapter = new VideoAdapter(getContext());
        adapter.setList(list);
        // The type is set after the list, before the adapter is attached to the RecyclerView.
        adapter.setType(VideoAdapter.TYPE_FAVORITE_VIDEO);
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                // Every row is cast to VideoBean with no type check, unlike PlayListFragment, so
                // the list must hold only VideoBean objects or the cast throws ClassCastException.
                for (int i = 0; i < list.size(); i++) {
                    listVideoBean.add((VideoBean) list.get(i));
                }
                // The tapped position indexes the full list, which matches listVideoBean one to
                // one because every row was copied.
                PlayBackService.playVideoFromPlayList(getContext(), "favorite_list", listVideoBean, position);
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideo")
                        .setLabel("PlayVideo")
                        .build());
            }
        });
        favoriteVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        favoriteVideo.setAdapter(adapter);
    }
}
