/*
 * Background service that turns a video id into a one-item playlist and starts playback. start and
 * startIntent put the id and a start time into extras; onHandleIntent reads the id, then on the
 * main thread issues a GET for the video's info, parses the JSON into VideoJson and converts its
 * first item into a VideoBean for PlayBackService.
 */
package com.peltatia.player.stream.streamservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.data.video.VideoJson;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class YoutubeLinkService  extends IntentService {

    public YoutubeLinkService() {
        super("YoutubeLinkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String videoId= getVideoId(intent);
        if(videoId == null){
            // Reached when the service was started without the video id extra.
            Toast.makeText(this, "Get Video Error", Toast.LENGTH_LONG).show();
        }else {
            // The HTTP request is built and launched from the main looper, not from the service's
            // worker thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // The Gson instance built here is what LoadJson uses to map the response body
                    // onto VideoJson.
                    gsonBuilder.setPrettyPrinting().serializeNulls();
                    OkHttpUtils.get()
                            .url(Developer.getVideoInfo(videoId))
                            .build()
                            .execute(new LoadJson<VideoJson>(gsonBuilder.create(),VideoJson.class) {
                                @Override
                                public void onResponse(VideoJson response, int id) {
                                    // A missing or empty item list ends the request silently, with
                                    // no message to the user.
                                    if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                                        // Only the first returned item becomes the playlist entry.
                                        VideoJson.ItemsBean video = response.getItems().get(0);
                                        ArrayList<VideoBean> items = new ArrayList<>();
                                        Developer.debugMsg(video.getId(),video.getSnippet().getTitle());
                                        // Fills the bean from the item's id, snippet title,
                                        // description, high thumbnail URL, channel title and
                                        // publish date, with the fixed values "0:0" and 0 in the
                                        // remaining slots.
                                        items.add(0,new VideoBean(video.getId(),
                                                video.getSnippet().getTitle(),
                                                video.getSnippet().getDescription(),
                                                video.getSnippet().getThumbnails().getHigh().getUrl(),
                                                video.getSnippet().getChannelTitle(),
                                                 "0:0",
                                                video.getSnippet().getPublishedAt(),
                                                0));
                                        // Plays the single entry at index 0, passing null as the
                                        // second argument.
                                        PlayBackService.playVideoFromPlayList(getApplicationContext(),null,items,0);
                                        items.clear();
                                    }
                                }
                            });

                }
            });
        }
    }
    private String getVideoId(Intent intent) {
        // The key must match the one written in startIntent, otherwise the id reads as null.
        return intent == null ? null : intent.getStringExtra("YouTubeLinkService.Extras.EXTRA_YOUTUBE_VIDEO_ID");
    }
    public static void start(Context context, String videoId, long startTimeMillis) {
        Intent intent = startIntent(context, videoId, startTimeMillis);
        context.startService(intent);
    }
    private long getTime(Intent intent) {
        return intent == null ? 0 : intent.getLongExtra("YouTubeLinkService.Extras.EXTRA_START_TIME", 0);
    }
    /**
     * One Intent is created on first use and kept in this static field; each later call overwrites
     * both extras on that same object and returns it.
     */
    private static Intent intent;
    public static Intent startIntent(Context context, String videoId, long startTimeMillis) {
        if(intent == null) {
            intent = new Intent(context, YoutubeLinkService.class);
        }
        intent.putExtra("YouTubeLinkService.Extras.EXTRA_YOUTUBE_VIDEO_ID", videoId);
        intent.putExtra("YouTubeLinkService.Extras.EXTRA_START_TIME", startTimeMillis);
        return intent;
    }
}
