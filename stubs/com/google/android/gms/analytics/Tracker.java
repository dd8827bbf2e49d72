// Stand-in for com.google.android.gms:play-services-analytics (not served by any registry): plain
// analytics that sends nothing and keeps the hits in the tracker.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
    }

    /**
     * These switches and the two below do nothing here; the library turns each feature on or off.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    /**
     * Keeps the hit instead of sending it.
     */
    public void send(Map<String, String> params) {
        hits.add(params);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
