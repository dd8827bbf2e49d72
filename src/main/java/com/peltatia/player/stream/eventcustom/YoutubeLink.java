/*
 * Activity that pulls a video id out of an incoming link, hands it to YoutubeLinkService, then
 * closes itself without showing anything. handleIntent picks a path by action: ACTION_VIEW uses
 * the intent's data URI, the "Play_GCM" action builds a watch URL from the "video_id" extra, and
 * ACTION_SEND parses the shared text. Every path that has a URI ends in startPlay, which reads the
 * id from the URI's host and path.
 */
package com.peltatia.player.stream.eventcustom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solviza.support.v1.fragment.SupportActivity;
import com.peltatia.player.stream.streamservice.YoutubeLinkService;
import com.peltatia.player.stream.util.Developer;

public class YoutubeLink extends SupportActivity {
    private static final String TAG = "YoutubeLink.class";
    private boolean handleIntent(Context context ,Intent intent) {
        boolean handled = false;
        // Each branch ends in break, so the loop body runs at most once; a null intent skips it
        // and returns false.
        while (intent != null){
            String action = intent.getAction();
            if(Intent.ACTION_VIEW.equals(action)) {
                handled = play(intent,context);
                break;
            }else if("Play_GCM".equals(action)){//GCM push
                // The URL is built before the null check but is only parsed when the extra is
                // present.
                String watchUrl = "https://www.youtube.com/watch?v="+intent.getStringExtra("video_id");
                if(intent.getStringExtra("video_id") != null){
                    handled = true;
                    try {
                        handled = startPlay(context,Uri.parse(watchUrl));
                    }catch (Exception e){

                    }
                }
                break;
            }else if(Intent.ACTION_SEND.equals(action)){
                handled =  checkVideoId(intent,context);
                break;
            }else {
                break;
            }
        }
        return handled;
    }

    private boolean  startPlay(Context context,Uri data){
        if (data != null){
            String host = data.getHost();
            if(host != null){
                if (host.endsWith("youtube.com")) {
                    String videoId = data.getQueryParameter("v");
                    Developer.debugMsg(TAG,host);
                    if (videoId != null) {
                        YoutubeLinkService.start(context, videoId, 0);
                    }
                } else if (host.equalsIgnoreCase("youtu.be")) {
                    String videoId = data.getLastPathSegment();
                    if (!TextUtils.isEmpty(videoId)) {
                        YoutubeLinkService.start(context, videoId, 0);
                    }
                }
            }
        }
        // Returns true whether or not an id was found and the service started.
        return true;
    }
    /*handle a link shared as text*/
    private  boolean checkVideoId(Intent intent, Context context){
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        boolean handled = true;
        // Without EXTRA_TEXT there is nothing to parse, so the share is reported as unhandled.
        if(url == null){
            return false;
        }
        try{
            Uri data = Uri.parse(url);
            handled = startPlay(context,data);
        }catch (Exception e){

        }
        return handled;
    }
    private boolean play(Intent intent,Context context) {
        return startPlay(context,intent.getData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(this,getIntent());
        finish();
    }
}
