package com.google.android.gms.tagmanager;

// TODO(issue 6): stand-in for Tag Manager's ContainerHolder.
public interface ContainerHolder {
    Container getContainer();
}
