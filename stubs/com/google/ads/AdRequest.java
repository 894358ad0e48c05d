// Stand-in for the older mobile ads SDK's ad request: an empty request, as the app builds it.
package com.google.ads;

public class AdRequest {

    public AdRequest() {
    }
}
