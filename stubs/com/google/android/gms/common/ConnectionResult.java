// Stand-in for Play services' connection result: an error code and, when the user can mend the
// failure (sign in), the Intent of the screen that does it.
package com.google.android.gms.common;

import android.content.Intent;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** Error code. */
    public int c() {
        return errorCode;
    }

    /** Whether there is a screen that resolves the failure. */
    public boolean a() {
        return resolution != null;
    }

    /** The screen that resolves the failure, started for result by its caller. */
    public Intent getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
