package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Tag Manager's ContainerHolder (not served here): the outcome of a container load.
 */
public interface ContainerHolder extends Result {
    Container getContainer();
}
