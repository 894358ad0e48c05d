// Stand-in for Play services' result callback.
package com.google.android.gms.common.api;

public interface h<R> {
    void a(R result);
}
