package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Result (not served here): what a pending call hands back.
 */
public interface Result {
    Status getStatus();
}
