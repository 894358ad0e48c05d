// Stand-in for Play services' availability check: the stand-ins are always there.
package com.google.android.gms.common;

import android.content.Context;

public final class e {

    private e() {
    }

    /** Whether the services can be used on this device. */
    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
