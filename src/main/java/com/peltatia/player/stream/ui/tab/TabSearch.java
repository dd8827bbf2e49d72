/*
 * A search screen fragment that shows video results in a scrolling list. Typing sends the text to
 * a suggestion service, parses the XML answer and installs the suggestions in the search view.
 * Submitting a query, or tapping a suggestion, fetches the first 25 videos as JSON and replaces
 * the list. When the adapter asks for more rows, the stored query and page token are used to
 * append the next page behind a placeholder row. The shared list, the adapter, queryString and
 * nextPageToken are state used by all these callbacks. onCreateView must bind the views before
 * onViewCreated wires them up.
 */
package com.peltatia.player.stream.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.widget.OverScrollDecoratorHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.GsonBuilder;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.miguelcatalan.materialsearchview.SearchAdapter;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsSwipeBackFragment;
import com.peltatia.player.stream.data.SearchVideo;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.task.LoadXml;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.view.VerticalLineDecorator;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TabSearch extends AbsSwipeBackFragment {
    /**
     * Filled by the generated view binder when onCreateView calls ButterKnife.bind, and null
     * before that.
     */
    @Bind(R.id.search_view)
    protected MaterialSearchView searchView;

    @Bind(R.id.stoolbar)
    protected Toolbar toolbar;


    @Bind(R.id.lv_search_list)
    protected RecyclerView listAnswer;

    private VideoAdapter adapter;



    /**
     * Set up in onViewCreated with pretty printing and null serialization. Every request builds a
     * fresh Gson from it for its LoadJson parser.
     */
    private GsonBuilder builder;
    /**
     * The last submitted query. loadMore sends it again with nextPageToken, so appended pages
     * continue the same search.
     */
    private String queryString;
    /**
     * Null until a search answers. It is overwritten by every search response and every non-null
     * load-more response, and onLoadMore fetches only while it is non-null.
     */
    private String nextPageToken = null;
    /**
     * The same instance is handed to the adapter, so in-place changes here, followed by a notify
     * call, are what the list shows.
     */
    private ArrayList<Object> list;

    /**
     * Captured once in onViewCreated. The suggestion callback uses it instead of getContext and
     * skips building an adapter once it is null.
     */
    private Context mContext;
    private Intent serviceIntent;
    /**
     * Takes no parameters, so the arguments bundle stays empty.
     */
    public static TabSearch newInstance() {
        Bundle args = new Bundle();
        TabSearch fragment = new TabSearch();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding happens here so that every field used in onViewCreated is already set.
        View view = inflater.inflate(R.layout.tab_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarMenu(toolbar,searchView);
        initToolbarBack(toolbar);
        mContext = getContext();
        toolbar.setTitle(getString(R.string.tab_search_title));
        builder = new GsonBuilder();
        builder.setPrettyPrinting().serializeNulls();
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        list = new ArrayList<>();
        adapter = new VideoAdapter(getContext());
        // From here on the adapter reads this exact list, so the list must not be replaced, only
        // cleared and refilled.
        adapter.setList(list);
        adapter.setType(VideoAdapter.TYPE_DEFAULT);
        adapter.setFirstOnly(false);
        adapter.setDuration(500);
        adapter.setInterpolator(new OvershootInterpolator(.5f));
        serviceIntent = new Intent(getContext(), PlayBackService.class);
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(ArrayList<Object> list, int position) {
                // Keeps only items whose runtime class name equals VideoBean's, so subclass
                // instances are left out. The tapped position is passed unchanged together with
                // the filtered list.
                ArrayList<VideoBean> listVideoBean = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getClass().toString().equals(VideoBean.class.toString())) {
                        listVideoBean.add((VideoBean) list.get(i));
                    }
                }
                PlayBackService.playVideoFromPlayList(getContext(), "VIDEO_PLAYLIST", listVideoBean, position);
                App.tracker().send(new HitBuilders.EventBuilder("Action", "playvideosearch")
                        .setLabel("PlayVideoSearch")
                        .build());
            }
        });

        listAnswer.setHasFixedSize(true);
        listAnswer.setLayoutManager(new LinearLayoutManager(getContext()));
        listAnswer.addItemDecoration(new VerticalLineDecorator(2));

        listAnswer.setAdapter(adapter);





        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored before the request is sent, so a later loadMore pages through this query.
                queryString = query;
                toolbar.setTitle("Kết quả cho: " + query);
                App.tracker().send(new HitBuilders.EventBuilder("Action", "Search")
                        .setLabel("SubmitSearch")
                        .build());

                // First page: a null page token and 25 results per request, the same count
                // loadMore asks for.
                OkHttpUtils
                        .get()
                        .url(Developer.getSearchVideos(query, null, 25))
                        .build()
                        .execute(new LoadJson<SearchVideo>(builder.create(), SearchVideo.class) {
                            @Override
                            public void onResponse(SearchVideo response, int id) {
                                // A null parsed response leaves the earlier results, token and
                                // more-data flag as they were.
                                if (response != null) {
                                    list.clear();
                                    // A null token means there is no further page; onLoadMore then
                                    // does nothing. An empty page of an earlier query no longer
                                    // stops paging.
                                    nextPageToken = response.getNextPageToken();
                                    adapter.setMoreDataAvailable(true);
                                    list.addAll(VideoBean.getListFromResource(response));
                                    adapter.notifyDataChanged();
                                }
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                            }
                        });
                // The panel closes as soon as the request is sent, not when it completes, so the
                // toolbar title already shows the query while results load.
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Empty text sends nothing and returns false. Any other text starts an
                // asynchronous suggestion request, shows the suggestion panel and returns true.
                boolean flag = false;
                if (newText.length() > 0) {
                    // The typed text is encoded with Uri.encode before being appended as the q
                    // parameter. For example, a space becomes %20.
                    OkHttpUtils.get().url(Developer.getSuggestHost() + "complete/search?client=&output=toolbar&ds=yt&hl=en&q=" + Uri.encode(newText))
                            .build()
                            .execute(new LoadXml(getContext()) {
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                        dbf.setExpandEntityReferences(false);
                                        DocumentBuilder db = dbf.newDocumentBuilder();
                                        // The response string is turned back into UTF-8 bytes for
                                        // the DOM parser.
                                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes("utf-8"))));
                                        NodeList nodeList = doc.getElementsByTagName("suggestion");
                                        int len = nodeList.getLength();
                                        // One slot per suggestion element, each holding that
                                        // element's data attribute. Two suggestion elements, for
                                        // example, give a two-entry array.
                                        final String[] suggest = new String[len];
                                        for (int temp = 0; temp < len; temp++) {
                                            Node nNode = nodeList.item(temp);
                                            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                                Element eElement = (Element) nNode;
                                                suggest[temp] = eElement.getAttribute("data");
                                            }
                                        }
                                        SearchAdapter suggestAdapter = null;
                                        // A response with no suggestion elements, or one that
                                        // arrives after onDestroy cleared mContext, keeps the
                                        // adapter the search view already had.
                                        if (suggest != null && len > 0 && mContext != null) {
                                            suggestAdapter = new SearchAdapter(mContext, suggest);
                                        }
                                        if (suggestAdapter != null) {
                                            searchView.setAdapter(suggestAdapter);
                                        }

                                        // The listener is replaced on every suggestion response.
                                        // A click resubmits the suggestion shown in the tapped
                                        // row, which an empty response leaves in place.
                                        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Runs the same submit path as typing, so it also
                                                // sets queryString, replaces the list and resets the
                                                // page token.
                                                onQueryTextSubmit((String) parent.getItemAtPosition(position));
                                                if (searchView.isSearchOpen()) {
                                                    searchView.closeSearch();
                                                }
                                            }
                                        });
                                    } catch (SAXException | ParserConfigurationException | IOException ignored) {

                                    }
                                }
                            });
                    // Called right after the request is sent, before it answers, so the panel
                    // first shows the previous response's suggestions until the new adapter
                    // arrives.
                    searchView.showSuggestions();
                    flag = true;
                }

                return flag;
            }
        });
        // Posted to the main looper so the search panel opens after the current setup has
        // finished. The null check covers views that are cleared before the runnable runs.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (searchView != null && !searchView.isSearchOpen()) {
                    searchView.showSearch(false);
                }
            }
        });
        listAnswer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        OverScrollDecoratorHelper
                .setUpOverScroll(listAnswer, 0);

        adapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null token means no request is made. The 10 ms post runs loadMore, which
                // changes the list and notifies the adapter, as a later message instead of inside
                // this callback.
                if (nextPageToken != null) {
                    App.tracker().send(new HitBuilders.EventBuilder("Action", "loadmore-searcg")
                            .setLabel("Loadmore")
                            .build());
                    listAnswer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    }, 10);
                }

            }
        });

        listAnswer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loadMore and its callbacks switch animation off around every list change. Any
                // scroll switches it back on.
                if (adapter != null && !adapter.isEnableAnim()) {
                    adapter.enableAnim(true);
                }
            }
        });


    }
    /**
     * Called only from the delayed post in onLoadMore, so queryString and a non-null nextPageToken
     * have already been set by an earlier search response.
     */
    private void loadMore() {
        // Appends a placeholder VideoBean as the last row while the next page loads. Every
        // completion path below removes the last element, so nothing else may be appended to the
        // list before that request finishes. A new query refills the list; when the placeholder is
        // then no longer last, the answer belongs to the old query and is dropped.
        final VideoBean loading = new VideoBean("load");
        list.add(loading);
        adapter.enableAnim(false);
        // Only the new last row is announced. With 25 videos already shown, for example, the
        // placeholder is inserted at index 25.
        adapter.notifyItemInserted(list.size() - 1);
        OkHttpUtils
                .get()
                .url(Developer.getSearchVideos(queryString, nextPageToken, 25))
                .build()
                .execute(new LoadJson<SearchVideo>(builder.create(), SearchVideo.class) {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        super.onError(call, e,id);
                        // The check compares references, so a placeholder added by another
                        // loadMore call does not count as this one.
                        if (list.isEmpty() || list.get(list.size() - 1) != loading) {
                            return;
                        }
                        list.remove(list.size() - 1);
                        adapter.enableAnim(false);
                        adapter.notifyDataChanged();
                    }

                    @Override
                    public void onResponse(SearchVideo response, int id) {

                        if (list.isEmpty() || list.get(list.size() - 1) != loading) {
                            return;
                        }
                        if (response != null) {
                            list.remove(list.size() - 1);
                            // The token is taken from this page even when it is null, and a null
                            // token makes later onLoadMore calls do nothing.
                            nextPageToken = response.getNextPageToken();
                            ArrayList<VideoBean> listVideo = VideoBean.getListFromResource(response);
                            if (listVideo.size() > 0) {
                                list.addAll(listVideo);
                            } else {
                                // An empty page stops further load-more calls even if a token was
                                // returned, and tells the user if the screen is still attached.
                                adapter.setMoreDataAvailable(false);
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.no_more_video), Toast.LENGTH_LONG).show();
                                }
                            }
                            adapter.enableAnim(false);
                            adapter.notifyDataChanged();
                        } else {
                            // A null parsed response only removes the placeholder. The token and
                            // the more-data flag stay unchanged, so the next onLoadMore asks for
                            // the same page again.
                            list.remove(list.size() - 1);
                            adapter.enableAnim(false);
                            adapter.notifyDataChanged();
                        }

                    }


                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A suggestion response that arrives after this point sees a null mContext and builds no
        // adapter.
        mContext = null;
    }


    private static final String TAG = TabSearch.class.getSimpleName();
}
