// Stand-in for the mobile ads SDK's entry point. Initializing only records the app id; no ad is
// ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {

    private static String appId;

    private h() {
    }

    /** Initializes the ads SDK. */
    public static void a(Context context, String applicationId) {
        appId = applicationId;
    }
}
