package com.google.android.gms.tagmanager;

// TODO(issue 6): stand-in for Tag Manager's Container.
public interface Container {
    String getString(String key);
}
