// Stand-in for Play services' call status.
package com.google.android.gms.common.api;

public class Status {

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** Status code, 0 when the call succeeded. */
    public int e() {
        return code;
    }
}
