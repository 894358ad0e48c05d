// Stand-in for Play services' image loader. There is no network here, so a view is given its
// default image and the Uri is never loaded.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {

    private ImageManager() {
    }

    public static ImageManager a(Context context) {
        return new ImageManager();
    }

    public void a(ImageView view, Uri uri, int defaultResId) {
        view.setImageResource(defaultResId);
    }
}
