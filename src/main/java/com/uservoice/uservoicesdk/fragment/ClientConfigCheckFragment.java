/*
 * Abstract fragment base that switches among a loading, a failed and a loaded view as client
 * configuration results arrive through a callback. The callback is registered with UserVoice in
 * onActivityCreated and unregistered in reset. Subclasses receive the configuration through
 * onClientConfigLoaded before the loaded view is shown.
 */
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.bean.ClientConfig;

public abstract class ClientConfigCheckFragment extends UserVoiceBaseFragment
{
    enum ClientConfigLoadingStatus {
        LOADING,
        FAILED,
        LOADED
    }

    /**
     * One instance is kept in a field so that the object passed to register is the same one passed
     * to unregister. An error result shows only the failed view.
     */
    private UserVoice.ClientConfigUpdateCallback mClientConfigCallback = new UserVoice.ClientConfigUpdateCallback() {

        @Override
        public void onClientConfigError(Throwable throwable) {
            updateLayoutView(ClientConfigLoadingStatus.FAILED);
        }

        @Override
        public void onClientConfigLoaded(ClientConfig config) {
            // The subclass hook runs before the visibility switch, so its content is filled in
            // before the loaded view appears.
            ClientConfigCheckFragment.this.onClientConfigLoaded(config);
            updateLayoutView(ClientConfigLoadingStatus.LOADED);
        }
    };

    protected abstract void onClientConfigLoaded(ClientConfig config);

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        UserVoice.registerClientConfigUpdateCallback(mClientConfigCallback);
    }

    /**
     * Final, so subclasses cannot change the mapping. Each status makes exactly one view VISIBLE
     * and the other two GONE; for example, FAILED leaves only the failed view on screen.
     */
    final void updateLayoutView(ClientConfigLoadingStatus status) {
        View loadingView = findViewById(R.id.uf_sdk_clientconfig_loading);
        View failedView = findViewById(R.id.uf_sdk_clientconfig_failed);
        View loadedView = findViewById(R.id.uf_sdk_clientconfig_loaded);

        if (loadingView == null || failedView == null || loadedView == null) {
            // One of the views is missing; nothing to update.
            return;
        }

        switch (status) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                loadedView.setVisibility(View.GONE);
                break;
            case FAILED:
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
                loadedView.setVisibility(View.GONE);
                break;
            case LOADED:
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                loadedView.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    protected void reset() {
        // After this call, later configuration results no longer reach this fragment's views.
        UserVoice.unregisterClientConfigUpdateCallback(mClientConfigCallback);
    }



}
