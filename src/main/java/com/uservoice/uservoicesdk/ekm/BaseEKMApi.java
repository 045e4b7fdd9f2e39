/*
 * Sends one form-encoded POST on an AsyncTask and turns the JSON reply into a typed result through
 * the subclass's handleResponseJSONData. invoke passes a cache flag to execute. When the flag is
 * set, doInBackground first reads a cached body stored under "URL?parameters" and publishes its
 * parsed result, which onProgressUpdate hands to the callback as a cache hit. The network reply is
 * converted in onPostExecute, delivered through onSuccess and written back to the cache under the
 * same key. Every failure leaves a code and message in mApiCallbackResponse and ends in onFail, so
 * a callback can get a cached result followed by either a fresh result or a failure.
 */
package com.uservoice.uservoicesdk.ekm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.b.ab;
import com.google.b.r;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.cache.EKMCacheManager;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback.Response;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEKMApi<T> extends AsyncTask<Boolean, T, Boolean> {
    private static final String TAG = "BaseEKMApi";

    /**
     * The two timeouts are separate: a server may take up to 15 seconds to accept the connection
     * and then up to 20 seconds per blocking read before an IOException reports a connection
     * error.
     */
    private static final int TIMEOUT_URL_CONNECTION_MILLISECONDS = 15000;
    private static final int TIMEOUT_URL_READ_MILLISECONDS = 20000;


    Context mContext;
    String mApiURL;
    QueryParameters mQueryParameters;
    EKMApiCallback<T> mCallback;
    /**
     * Shared by the background and UI-thread steps: doInBackground records failure details here,
     * and onPostExecute may overwrite them before passing the object to onFail.
     */
    EKMApiCallback<T>.Response mApiCallbackResponse;
    /**
     * Written by doInBackground and read in onPostExecute; both fields are reset before each
     * request, so any failure after that point leaves them null.
     */
    JSONObject mJsonObject = null;
    String mJsonString = null;

    public BaseEKMApi(Context context, String apiURL, QueryParameters queryParameters, EKMApiCallback<T> callback) {
        mContext = context;
        mApiURL = apiURL;
        mQueryParameters = queryParameters;
        mCallback = callback;
        // Response is an inner class of the callback, so the callback must be non-null here or
        // construction fails.
        mApiCallbackResponse = mCallback.new Response();
    }

    /**
     * Called on the background thread for cached data and on the UI thread for fresh data, so
     * implementations must work on either thread; returning null marks the data as invalid.
     */
    abstract T handleResponseJSONData(JSONObject json);

    /**
     * An AsyncTask can be executed only once, so each instance serves a single request; the flag
     * arrives as flags[0] in doInBackground.
     */
    public void invoke(boolean withCache) {
        if (withCache) {
            execute(true);
        } else {
            execute(false);
        }
    }

    public void invoke() {
        invoke(true);
    }

    private void getCache() {
        // The key must be built exactly as in onPostExecute, or cached bodies will never be found
        // again.
        StringBuilder sb = new StringBuilder(mApiURL.toString());
        sb.append("?");
        sb.append(mQueryParameters.toString());
        String key = sb.toString();
        String cacheValue = EKMCacheManager.get(mContext, key);
        if (cacheValue != null) {
            try {
                JSONObject jsonObject = new JSONObject(cacheValue);

                T result = handleResponseJSONData(jsonObject);
                if (result != null && mCallback != null) {
                    LogUtils.d(TAG, "Cache callback!");
                    publishProgress(result);
                }
            } catch (JSONException e) {
                LogUtils.w(TAG, "Exception while parsing output", e);
            }
        }
    }

    /**
     * Reads until end of stream in chunks of up to 4096 bytes, then decodes it all as UTF-8.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, count);
        }
        return byteStream.toString("UTF-8");
    }

    @Override
    protected Boolean doInBackground(Boolean... flags) {
        long startTime;
        boolean useCache = flags[0];
        if (useCache) {
            getCache();
        }

        mJsonObject = null;
        mJsonString = null;
        URL url;
        try {
            url = new URL(mApiURL);
        } catch (MalformedURLException e) {
            LogUtils.w(TAG, "MalformedURLException", e);
            mApiCallbackResponse.setResponseCode(Response.MALFORMED_URL_RESPONSE_CODE);
            mApiCallbackResponse.setResponseMessage(Response.MALFORMED_URL_RESPONSE_MESSAGE);
            return false;
        }
        // Content-Length counts UTF-8 bytes, not characters: "q=é" is 3 characters but 4 bytes.
        byte[] postData = mQueryParameters.toString().getBytes(Charset.forName("UTF-8"));
        int postDataLength = postData.length;

        startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_URL_CONNECTION_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_URL_READ_MILLISECONDS);
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply is treated like any other non-200 status
            // and fails.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            connection.setUseCaches(false);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(postData);
            outputStream.close();

            // Get Response
            int responseCode = connection.getResponseCode();
            // On failure this keeps the server's status, such as 404, which stays distinct from
            // the codes 1 to 4 defined in Response.
            mApiCallbackResponse.setResponseCode(responseCode);
            long duration = 0;
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtils.w(TAG, "Error HTTP response!");
                LogUtils.d(TAG, "Connection took " + (System.currentTimeMillis() - startTime) + "ms!");
                mApiCallbackResponse.setResponseMessage(connection.getResponseMessage());
                return false;
            }

            Reader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c != -1; c = in.read()) {
                sb.append((char) c);
            }
            in.close();

            mJsonString = sb.toString();
            // Parsing here only checks that the body is a JSON object; converting it to T is left
            // to onPostExecute.
            mJsonObject = new JSONObject(sb.toString());

            duration = System.currentTimeMillis() - startTime;
            // Timing is logged for calls slower than 10 seconds, and for every call in develop
            // mode.
            if (duration > 10000 || UserVoice.isDevelopModeEnabled()) {
                LogUtils.d(TAG, "Connection took " + duration + "ms!");
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "Exception while connecting server", e);
            LogUtils.d(TAG, "Connection took " + (System.currentTimeMillis() - startTime) + "ms!");
            mApiCallbackResponse.setResponseCode(Response.HTTP_CONNECTION_ERROR_RESPONSE_CODE);
            mApiCallbackResponse.setResponseMessage(Response.HTTP_CONNECTION_ERROR_RESPONSE_MESSAGE);
            return false;
        } catch (JSONException e) {
            LogUtils.w(TAG, "Exception while parsing output", e);
            mApiCallbackResponse.setResponseCode(Response.PARSE_JSON_ERROR_RESPONSE_CODE);
            mApiCallbackResponse.setResponseMessage(Response.PARSE_JSON_ERROR_RESPONSE_MESSAGE);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(T... output) {
        if (mCallback != null) {
            mCallback.onSuccess(output[0], true);
        }

        super.onProgressUpdate(output);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        LogUtils.v(TAG, "Data callback, success:", success);
        if (success) {
            if (UserVoice.isDevelopModeEnabled() && mJsonString != null) {
                // Runs only in develop mode when a raw body was read, and adds a verbose log line
                // built from that body.
                LogUtils.v(TAG, new r().a().b().c().a(new ab().a(mJsonString)));
            }
            if (mJsonObject != null) {
                T result = handleResponseJSONData(mJsonObject);
                // A null result from handleResponseJSONData counts as invalid data and is neither
                // delivered nor cached.
                if (result != null) {
                    mCallback.onSuccess(result);

                    StringBuilder sb = new StringBuilder(mApiURL.toString());
                    sb.append("?");
                    sb.append(mQueryParameters.toString());

                    String key = sb.toString();
                    // Only bodies that produced a non-null result are cached, so a later cache
                    // read gets data this subclass was able to convert.
                    EKMCacheManager.saveCache(mContext, key, mJsonString);
                } else {
                    mApiCallbackResponse.setResponseCode(Response.INVALID_JSON_DATA_RESPONSE_CODE);
                    mApiCallbackResponse.setResponseMessage(Response.INVALID_JSON_DATA_RESPONSE_MESSAGE);
                    mCallback.onFail(mApiCallbackResponse);
                }
            } else {
                mApiCallbackResponse.setResponseCode(Response.INVALID_JSON_DATA_RESPONSE_CODE);
                mApiCallbackResponse.setResponseMessage(Response.INVALID_JSON_DATA_RESPONSE_MESSAGE);
                mCallback.onFail(mApiCallbackResponse);
            }
        } else {
            LogUtils.w(TAG, "Error!", "Getting response failed!");
            mCallback.onFail(mApiCallbackResponse);
        }
        super.onPostExecute(success);
    }
}
