package com.google.android.gms.tagmanager;

/**
 * Stand-in for Tag Manager's Container (not served here): the values of one loaded container.
 */
public interface Container {
    String getString(String key);
}
