/*
 * Shows a two-column grid of genres read from the genres.json asset, under a titled toolbar that
 * has menu and back actions. onViewCreated creates an empty list and gives it to the adapter. It
 * then parses the asset into Genres and copies the genre entries into that shared list before
 * notifying the adapter. Tapping a genre asks MainActivity to show ads and opens a
 * PlayListFragment for that genre.
 */
package com.peltatia.player.stream.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.OverScrollDecoratorHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.MainActivity;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsSwipeBackFragment;
import com.peltatia.player.stream.data.genre.Genres;
import com.peltatia.player.stream.ui.adapter.GenresAdapter;
import com.peltatia.player.stream.util.Developer;

import java.util.ArrayList;

public class GenreFragment extends AbsSwipeBackFragment {
    @Bind(R.id.rv_channel_playlist)
    protected RecyclerView listView;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    private GenresAdapter adapter;
    private Gson gson;
    private GsonBuilder builder;
    private ArrayList<Genres.GenresBean> list;

    public static GenreFragment newInstance() {

        Bundle args = new Bundle();
        GenreFragment fragment = new GenreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_genre, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(getString(R.string.genres_list_title));
        initToolbarMenu(toolbar);
        initToolbarBack(toolbar);
        // A new list is made each time the view is created, so the grid holds exactly the genres
        // from the asset and no leftovers from a previous view.
        list = new ArrayList<>();
        adapter = new GenresAdapter(getContext());
        adapter.setList(list);
        listView.setAdapter(adapter);
        builder = new GsonBuilder();
        // These options only change how Gson writes JSON; reading the asset is unaffected.
        builder.setPrettyPrinting().serializeNulls();
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gson = builder.create();
        // The asset is read and parsed on the calling thread while the view is being set up.
        list.addAll(gson.fromJson(Developer.getAssets(getContext().getResources(), "genres.json"), Genres.class).getGenres());
        adapter.notifyDataSetChanged();
        adapter.setOnClickItemListener(new GenresAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Genres.GenresBean> list, int position) {
                ((MainActivity)getActivity()).showAds();
                start(PlayListFragment.newInstance(list.get(position)));
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(listView, 1);
    }
}
