// Stand-in for com.google.android.gms:play-services-ads (not served by any registry): a plain ad
// service that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty frame: loadAd reports ERROR_CODE_NO_FILL to the listener on the main thread.
 */
public class NativeExpressAdView extends FrameLayout {
    private final VideoController videoController = new VideoController();
    private AdListener adListener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options are dropped here; the library applies them to the video ads it loads.
     */
    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
