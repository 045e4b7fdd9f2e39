/*
 * Shared base for services. It keeps the application context and a Retrofit error handler, null
 * until set, for subclasses.
 */
package com.uservoice.uservoicesdk.service;

import android.content.Context;

import retrofit.ErrorHandler;

public abstract class BaseService {
    private Context mContext;
    private ErrorHandler mErrorHandler;

    public BaseService(Context context) {
        // Storing the application context avoids holding on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    protected Context getContext() {
        return mContext;
    }

    protected ErrorHandler getErrorHandler() {
        return mErrorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.mErrorHandler = errorHandler;
    }
}
