/*
 * Downloads the latest exchange rates as JSON over HTTP and turns them into a map from currency
 * code to rate. loadRates opens the connection, lets parseRates read the status and body, and
 * disconnects on every path; failures yield an empty map rather than an exception. All instances
 * share the ETag from the last good body and send it back as If-None-Match. Two flags record
 * whether a response code was read and whether it was 200 or 304, for callers to check after
 * loadRates.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltario.calculator.analytics.AnalyticsHelper;
import com.teltario.calculator.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RateFetcher {

    private Context mContext;

    private HttpURLConnection connection = null;

    /**
     * Static, so a fresh RateFetcher per refresh still sends the tag from the last successful
     * read.
     */
    private static String mEtag;
    private boolean responseOK = false;
    /**
     * Starts true and is set true again once a response code is read; an exception while reading
     * sets it false.
     */
    private boolean lastRequestOk = true;

    RateFetcher(Context context) {
        mContext = context.getApplicationContext();
    }

    private void openConnection(
            String urlString) {
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after one second, so a slow server ends in a logged
            // timeout rather than a long wait.
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestProperty("If-None-Match", mEtag);
        } catch (SocketTimeoutException e) {
            // On failure a fresh instance keeps a null connection, and the error surfaces in
            // parseRates when it asks for a response code.
            LogUtils.log("OERCurrency", e);
        } catch (IOException e) {
            LogUtils.log("OERCurrency", e);
        }
    }

    Map<String, Double> loadRates() {
        Map<String, Double> result;
        try {
            // The system property currency.rates.url points the query at another server, such as
            // the stand-in of stubs/ on this machine.
            String url = System.getProperty("currency.rates.url", "https://openexchangerates.org/api/latest.json?app_id=YOUR_APP_ID");
            openConnection(url);

            try {
                result = parseRates();
            } catch (Exception e) {
                result = new HashMap<>();
            }
        } catch (Exception e) {
            LogUtils.log("OERCurrency", e);
            lastRequestOk = false;
            responseOK = false;
            result = new HashMap<>();
        } finally {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }
        return result;
    }

    boolean wasRequestSuccessful() {
        return this.lastRequestOk;
    }

    boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo =
                ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean result;
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    boolean isResponseOk() {
        return responseOK;
    }

    private Map<String, Double> parseRates() throws JSONException {
        JSONObject update;
        Map<String, Double> currencyRates = new HashMap<>();
        // -100 marks that no response code was read, and the catch below then reports IOException
        // to analytics in place of a code.
        int responseCode = -100;
        try {
            responseCode = connection.getResponseCode();
            AnalyticsHelper.getInstance().logCurrencyStatus("" + responseCode);
            this.lastRequestOk = true;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseOK = true;
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                BufferedReader buff = new BufferedReader(in);
                StringBuffer stringBuffer = new StringBuffer();
                while (true) {
                    String line = buff.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuffer.append(line);
                }
                update = new JSONObject(stringBuffer.toString());
                // Kept only once the body is read, so a failed read asks for the rates again.
                mEtag = connection.getHeaderField("ETag");
            } else {
                // For any status but 200 this empty object has no timestamp, so getLong below
                // throws JSONException and loadRates returns an empty map; a 304 still counts as
                // an OK response.
                update = new JSONObject();
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    responseOK = true;
                } else {
                    responseOK = false;
                }
            }
        } catch (Exception e) {
            LogUtils.log("OERCurrency", e);
            lastRequestOk = false;
            responseOK = false;
            update = new JSONObject();
            if (responseCode == -100) {
                AnalyticsHelper.getInstance().logCurrencyStatus("IOException");
            }
        }
        // The timestamp arrives in seconds and is stored in milliseconds, so 1000 becomes 1000000.
        CurrencyRate.setLastUpdate(update.getLong("timestamp") * 1000);
        JSONObject rates = update.getJSONObject("rates");
        int rateNum = rates.length();
        JSONArray currencyCodes = rates.names();
        for (int i = 0; i < rateNum; i++) {
            String code = currencyCodes.getString(i);
            String rate = rates.get(code).toString();
            // Each value is read as text, so entries marked N/A and values that fail to parse as
            // doubles are skipped without failing the batch.
            if (!code.equals("N/A") && !rate.equals("N/A")) {
                try {
                    currencyRates.put(code, Double.parseDouble(rate));
                } catch (Exception e) {
                    LogUtils.log("OERCurrency", e);
                }
            }
        }
        return currencyRates;
    }

    static String getEtag() {
        return mEtag;
    }

    static void setEtag(String etag) {
        mEtag = etag;
    }
}
