// Stand-in for the older mobile ads SDK's ad size: only the standard banner that the app asks for.
package com.google.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
