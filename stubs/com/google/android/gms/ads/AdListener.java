// Stand-in for com.google.android.gms:play-services-ads (not served by any registry): a plain ad
// service that never fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
