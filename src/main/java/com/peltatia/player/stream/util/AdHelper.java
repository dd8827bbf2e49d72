/*
 * Loads one full-screen ad per call and displays it from the load callback, so nothing shows until
 * loading succeeds.
 */
package com.peltatia.player.stream.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen (interstitial) ads.
 */
public class AdHelper {
    /**
     * Placeholder ad unit id.
     */
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Requests an interstitial and shows it as soon as it has loaded.
     */
    public static void popUpAd(Activity activity) {
        // Each call builds its own ad object, so two calls load and show two separate ads.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // Loading is asynchronous; when it fails, onAdLoaded is never called and no ad appears.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
