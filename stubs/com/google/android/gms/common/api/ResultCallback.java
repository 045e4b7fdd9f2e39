package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ResultCallback (not served here): told the result of a pending call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
