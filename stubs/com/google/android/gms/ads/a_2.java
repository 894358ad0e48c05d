// Stand-in for the mobile ads SDK's ad listener. No ad is ever shown, so none is ever closed.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Ad closed. */
    public void c() {
    }
}
