/*
 * My video tab. It shows the saved YouTube playlists from the local database and reloads them each
 * time the tab is resumed or shown again. A tap on the sync row, when it has an access token,
 * requests the user's own playlists from the YouTube Data API on an OkHttp background thread. The
 * JSON is parsed there, and the result is posted to the main thread to fill a PickPlaylistDialog.
 * The dialog writes each pick through the same DataHelper, and closing it reloads the list.
 */
package com.peltatia.player.stream.ui.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsMainFragment;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.ui.adapter.SyncListAdapter;
import com.peltatia.player.stream.ui.fragment.FavoriteFragment;
import com.peltatia.player.stream.ui.fragment.UserPlayListFragment;
import com.peltatia.player.stream.ui.widget.PickPlaylistDialog;
import com.peltatia.player.stream.util.Developer;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * My video tab: the favourites header, the saved YouTube playlists and the sync footer that picks
 * the signed-in user's playlists.
 */
public class TabPersonal extends AbsMainFragment {
    private static final String TAG = "TabPersonal";

    private Toolbar toolbar;
    private RecyclerView listView;
    private SyncListAdapter adapter;
    /**
     * Opened once in onViewCreated and shared by this screen and the pick dialog.
     */
    private DataHelper helper;
    /**
     * Main-thread handler that carries the parsed playlists off the OkHttp callback thread.
     */
    private Handler handler;

    public static TabPersonal newInstance() {
        Bundle args = new Bundle();
        TabPersonal fragment = new TabPersonal();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.view_fragment_personal;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.personal_toolbar);
        listView = (RecyclerView) findViewById(R.id.rv_personal_list);
        toolbar.setTitle(getString(R.string.tab_my_video));
        initToolbarMenu(toolbar);
        handler = new Handler(Looper.getMainLooper());
        helper = new DataHelper(getContext(), "db.sqlite");

        adapter = new SyncListAdapter(getContext());
        adapter.setHeaderListener(new SyncListAdapter.OnHeaderClickListener() {
            @Override
            public void onClickItem() {
                start(FavoriteFragment.newInstance());
            }
        });
        adapter.setOnClickItemListener(new SyncListAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(ArrayList<PlayList> list, int position) {
                start(UserPlayListFragment.newInstance(list.get(position)));
            }
        });
        adapter.setOnSynItemListener(new SyncListAdapter.OnSynItemListener() {
            @Override
            public void onClickSyn(String access_token) {
                // A null token means the user has not signed in, so no request is sent.
                if (access_token == null) {
                    Toast.makeText(getContext(), R.string.myvideo_sign_in_first, Toast.LENGTH_SHORT).show();
                } else {
                    loadUserPlaylists(access_token);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        loadPlaylists();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the tab is shown again, so changes made on other screens appear.
        if (!hidden) {
            loadPlaylists();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlaylists();
    }

    /**
     * Reads the saved playlists again and redraws every row, the favourites header included.
     */
    private void loadPlaylists() {
        // The adapter is null until onViewCreated has run, so any earlier call does nothing.
        if (adapter == null) {
            return;
        }
        // Passes a fresh copy, so the adapter never holds the list the helper returned.
        adapter.setList(new ArrayList<>(helper.getYoutubePlaylists()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the signed-in user's playlists and shows them in the pick dialog.
     */
    private void loadUserPlaylists(String accessToken) {
        // maxResults=50 with no page token, so only the first 50 of the user's playlists are
        // fetched.
        Request request = new Request.Builder()
                .url(Developer.getApiRoot() + "playlists?part=snippet,contentDetails&mine=true&maxResults=50")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // A new client for each sync; its callbacks run on an OkHttp background thread, not the
        // main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the user sees nothing.
                Developer.debugMsg(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Developer.debugMsg(TAG, "playlists: " + response.code());
                    // Closing the response releases its connection, since the body is not read.
                    response.close();
                    return;
                }
                // Parsed on the background thread; string() also closes the body.
                final ArrayList<PlayList> playLists = parsePlaylists(response.body().string());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getContext is null once the fragment is detached, so the dialog is
                        // skipped if the user has left.
                        if (getContext() != null) {
                            showPickDialog(playLists);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps a playlistListResponse to PlayList beans.
     */
    private ArrayList<PlayList> parsePlaylists(String json) {
        ArrayList<PlayList> playLists = new ArrayList<>();
        // The response must hold an items array, and each item needs an id and a snippet object.
        JsonArray items = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("items");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject snippet = item.getAsJsonObject("snippet");
            String thumb = null;
            // Only the high thumbnail is used; a playlist without one gets a null thumb.
            if (snippet.has("thumbnails") && snippet.getAsJsonObject("thumbnails").has("high")) {
                thumb = snippet.getAsJsonObject("thumbnails").getAsJsonObject("high").get("url").getAsString();
            }
            // Title and description become null when the snippet lacks them.
            playLists.add(new PlayList(item.get("id").getAsString(),
                    snippet.has("title") ? snippet.get("title").getAsString() : null,
                    snippet.has("description") ? snippet.get("description").getAsString() : null,
                    thumb));
        }
        return playLists;
    }

    /**
     * The saved playlists start selected; each pick or unpick in the dialog is written through the
     * helper, and closing the dialog reloads the list.
     */
    private void showPickDialog(ArrayList<PlayList> playLists) {
        ArrayList<PlayList> saved = new ArrayList<>(helper.getYoutubePlaylists());
        for (PlayList playList : playLists) {
            // contains compares with PlayList.equals, which decides which fetched playlists start
            // selected.
            playList.setSelected(saved.contains(playList));
        }
        // The dialog header's avatar and account come from the SETTING_PRES preferences, and are
        // null if never stored.
        SharedPreferences shared = getContext().getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
        PickPlaylistDialog dialog = PickPlaylistDialog.create(getContext())
                .load(shared.getString("setting_user_avatar", null))
                .setTitle(shared.getString("SETTING_APP_EMAIL", null))
                .setTitleDetail(getString(R.string.myvideo_pick_playlists))
                .setPlayLists(playLists)
                .setHelper(helper)
                .setOnCloseListener(new PickPlaylistDialog.OnCloseListener() {
                    @Override
                    public void onClose(ArrayList<PlayList> playLists) {
                        loadPlaylists();
                    }
                });
        dialog.show();
        // The dialog hands its helper to its adapter only when first created; a later sync gives
        // the existing adapter this screen's helper here, with the list setPlayLists passed on.
        RecyclerView menu = (RecyclerView) dialog.findViewById(R.id.rv_dialog_menu);
        PickPlaylistDialog.PickPlaylistAdapter pickAdapter = (PickPlaylistDialog.PickPlaylistAdapter) menu.getAdapter();
        pickAdapter.setPlayLists(playLists);
        pickAdapter.setHelper(helper);
        // Redraws the rows with the selection flags set above.
        pickAdapter.notifyDataSetChanged();
    }
}
