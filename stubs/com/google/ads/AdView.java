// Stand-in for the older mobile ads SDK's banner view. No ad is ever fetched or shown: the view
// stays empty and takes no room.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
