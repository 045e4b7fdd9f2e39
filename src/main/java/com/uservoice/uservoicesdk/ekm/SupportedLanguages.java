/*
 * Keeps a process-wide list of supported language codes in static state behind a lazily created
 * singleton. The first getInstance call asks ArticleService for the list, then loads the list
 * saved in shared preferences, using a built-in default when nothing is saved. A successful
 * non-empty service response is saved, replaces the static array and is passed to the registered
 * callback.
 */
package com.uservoice.uservoicesdk.ekm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.util.LogUtils;

public class SupportedLanguages {
    private static final String TAG = "SupportedLanguages";
    private static final String PREF_FILE_SUPPORTED_LANGUAGES = "supported_languages";
    private static final String PREF_KEY_SUPPORTED_LANGUAGES = "languages";
    /**
     * Static, so every instance and every caller share one array; it stays empty until getInstance
     * or a service response fills it.
     */
    static String[] mSupportedLanguages = new String[0];

    static LanguagesUpdateCallback mCallback;
    private static SupportedLanguages mInstance = null;

    private SupportedLanguages() {
    }

    public static SupportedLanguages getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Only the first call does any work; a callback passed on later calls is ignored because
     * mCallback is only assigned inside this branch.
     */
    public static SupportedLanguages getInstance(Context context, LanguagesUpdateCallback callback) {
        if (mInstance == null) {
            mInstance = new SupportedLanguages();

            // First sync up any updates:
            syncServerData(context);
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_SUPPORTED_LANGUAGES, Context.MODE_PRIVATE);

            final String defaultLanguages = "en-us,fr-fr,ja-jp,ro-ro,ru-ru,zh-cn,zh-tw";
            String supportedLanguages = sharedPreferences.getString(PREF_KEY_SUPPORTED_LANGUAGES, defaultLanguages);

            if (!TextUtils.isEmpty(supportedLanguages)) {
                // Splits on commas without trimming; the default string yields seven codes.
                mSupportedLanguages = supportedLanguages.split(",");
            }
            mCallback = callback;
        }
        return mInstance;
    }

    /**
     * Requests the list only when nothing non-empty has been saved; null is the lookup default so
     * a missing entry is detected.
     */
    public static void synServerDataIfNeverDid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_SUPPORTED_LANGUAGES, Context.MODE_PRIVATE);
        String supportedLanguages = sharedPreferences.getString(PREF_KEY_SUPPORTED_LANGUAGES, null);
        if (TextUtils.isEmpty(supportedLanguages)) {
            SupportedLanguages.syncServerData(context);
        }
    }

    private static void syncServerData(final Context context) {
        ArticleService as = new ArticleService(context);
        as.getSupportedLanguages(new EKMApiCallback<String>() {
            @Override
            public void onFail(Response response) {
                LogUtils.w(TAG, "Failed to load the supported languages!", response.getResponseMessage());
            }

            @Override
            public void onSuccess(String responseObj) {
                LogUtils.d(TAG, "Success loading supported languages." + responseObj);
                // An empty response keeps the current array and saved value, but the callback
                // below still runs with the current array.
                if (!TextUtils.isEmpty(responseObj)) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_SUPPORTED_LANGUAGES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PREF_KEY_SUPPORTED_LANGUAGES, responseObj);
                    editor.apply();

                    mSupportedLanguages = responseObj.split(",");
                }
                if (mCallback != null) {
                    mCallback.onCallback(mSupportedLanguages);
                }
            }
        });
    }

    public String[] getSupportedLanguages() {
        // Returns a copy so callers cannot change the shared array.
        return mSupportedLanguages.clone();
    }

    public int getSupportedLanguagesCount() {
        return mSupportedLanguages.length;
    }

    void setSupportedLanguages(String[] supportedLanguages) {
        mSupportedLanguages = supportedLanguages.clone();
    }

}
