// Stand-in for com.google.android.gms:play-services-ads (not served by any registry): a plain ad
// service that never fills.
package com.google.android.gms.ads;

/**
 * No ad is ever shown, so there is never video content and no callback fires.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
