// Stand-in for Google Analytics' tracker. Nothing is sent anywhere: the hits the app builds are
// kept in memory for this process only.
package com.google.android.gms.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class i {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public i(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sends one hit, built by an f.b or f.a_2 builder. */
    public void a(Map<String, String> hit) {
        hits.add(hit);
    }
}
