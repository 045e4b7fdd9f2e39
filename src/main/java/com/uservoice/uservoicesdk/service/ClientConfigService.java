/*
 * Fetches the client configuration through two Retrofit services, one built with caching and one
 * without. Each is created lazily on first use with the error handler set at that moment, so a
 * later setErrorHandler call does not reach a service that is already built.
 */
package com.uservoice.uservoicesdk.service;

import android.content.Context;

import com.uservoice.uservoicesdk.api.ClientConfigApi;
import com.uservoice.uservoicesdk.api.ServiceGenerator;
import com.uservoice.uservoicesdk.bean.ClientConfig;

import retrofit.Callback;

public class ClientConfigService extends BaseService {

    private ClientConfigApi clientConfigApi;
    private ClientConfigApi cacheClientConfigApi;

    public ClientConfigService(Context context) {
        super(context);
    }

    private ClientConfigApi getCacheService() {
        if (cacheClientConfigApi == null) {
            cacheClientConfigApi = ServiceGenerator.createService(getContext(), true, ClientConfigApi.class, getErrorHandler());
        }
        return cacheClientConfigApi;
    }

    private ClientConfigApi getService() {
        if (clientConfigApi == null) {
            clientConfigApi = ServiceGenerator.createService(getContext(), false, ClientConfigApi.class, getErrorHandler());
        }
        return clientConfigApi;
    }

    public void getClientConfig(Callback<ClientConfig> callback) {
        getClientConfig(callback, true);
    }

    /**
     * With caching on, both the cached and the network request use the same callback, so it can be
     * invoked once for each.
     */
    public void getClientConfig(Callback<ClientConfig> callback, boolean enableCache) {
        if (enableCache) {
            getCacheService().getConfig(callback);
        }
        getService().getConfig(callback);
    }
}
