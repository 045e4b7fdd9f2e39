package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status (not served here): a status code, 0 or less for success.
 */
public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
