package com.uservoice.uservoicesdk.ekm;

import com.uservoice.uservoicesdk.util.LogUtils;

/**
 *
 * @param <T> The object type delivered to the callback.
 * This CallbackInterceptor intercepts callbacks and sends the response back to the original callback.
 * Subclasses can override the intercept methods to process or transform the results, or to halt
 * further delivery to the original callback.
 */
public abstract class EKMApiCallbackInterceptor<T> extends EKMApiCallback<T> {
    private static final String TAG = EKMApiCallbackInterceptor.class.getSimpleName();

    /**
     * The callback that receives the intercepted results.  May be null.
     */
    EKMApiCallback<T> mOriginalCallback;

    /**
     * A null callback is allowed; every intercept method then only logs.
     */
    public EKMApiCallbackInterceptor(EKMApiCallback<T> originalCallback) {
        mOriginalCallback = originalCallback;
    }

    /**
     * Failure.  Forwarded to interceptOnFail.
     */
    @Override
    public final void onFail(Response response) {
        interceptOnFail(response);
    }

    /**
     * Default failure handling; overrides that skip the super call stop the original callback from
     * ever seeing the failure.
     */
    public void interceptOnFail(Response response) {
        LogUtils.v(TAG, "interceptOnFail");
        if(mOriginalCallback != null)
            mOriginalCallback.onFail(response);
    }

    /**
     * Success.  Forwarded to interceptOnSuccess.
     * @param response The parsed response.
     */
    @Override
    public final void onSuccess(T response) {
        interceptOnSuccess(response);
    }

    /**
     * Default success handling; an override can transform the result before passing it on, or
     * withhold it entirely.
     */
    public void interceptOnSuccess(T response) {
        LogUtils.v(TAG, "interceptOnSuccess");
        if(mOriginalCallback != null)
            mOriginalCallback.onSuccess(response);
    }

    /**
     * Success, possibly from cache.  Cached responses go to interceptCacheCallbackOnSuccess,
     * all others to interceptOnSuccess.
     *
     * @param parsedResponse The parsed response.
     * @param isCachedResponse Whether the response came from the cache.
     */
    @Override
    public final void onSuccess(T parsedResponse, boolean isCachedResponse) {
        // The two-argument form is final, so subclasses can only choose behaviour through the
        // intercept methods.
        if(isCachedResponse){
            interceptCacheCallbackOnSuccess(parsedResponse);
        } else {
            interceptOnSuccess(parsedResponse);
        }
    }

    /**
     * Handles a cached response; passes it on to the original callback.
     * @param responseObj The cached response.
     */
    public void interceptCacheCallbackOnSuccess(T responseObj) {
        LogUtils.v(TAG, "interceptCacheCallbackOnSuccess");
        if(mOriginalCallback != null)
            mOriginalCallback.onSuccess(responseObj, true);
    }
}
