/*
 * Base for dialog fragments that keep the user's email and name and an OAuth token pair in the
 * app's default shared preferences. The preferences are reached through the application context
 * that onAttach stores, so no preference helper may run before onAttach. The fragment is retained
 * across configuration changes. onDestroyView removes the dialog's dismiss listener so that
 * tearing down the view of a retained instance does not run the fragment's dismiss handling.
 */
package com.uservoice.uservoicesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.bean.Token;

import java.util.regex.Pattern;

public abstract class BaseDialogFragment extends DialogFragment {
    private Context appContext;
    protected static final String EMAIL = "email";
    protected static final String NAME = "name";
    protected static final String TOKEN = "token";
    protected static final String SECRET = "secret";
    protected static final String EMPTY = "";
    protected Pattern emailFormat = Pattern.compile("\\A(\\w[-+.\\w!\\#\\$%&'\\*\\+\\-/=\\?\\^_`\\{\\|\\}~]*@([-\\w]*\\.)+[a-zA-Z]{2,9})\\z");
    /**
     * Case-sensitive: "asus zenui" and "asus-zenui" match, but "asuszenui" and "ASUS ZenUI" do
     * not.
     */
    protected Pattern illegalFormat = Pattern.compile("asus[^a-z0-9]zenui");

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRetainInstance(true);
    }

    protected Token getCacheToken() {
        SharedPreferences preferences = getSharedPreferences();
        String token = preferences.getString(TOKEN, EMPTY);
        String secret = preferences.getString(SECRET, EMPTY);
        // A token is built only when both parts are non-empty, so a missing or cleared half yields
        // null and callers must handle null.
        return (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) ? new Token(token, secret) : null;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = getActivity().getApplicationContext();
    }

    protected Context getApplicationContext() {
        return appContext;
    }

    protected void saveToken(Token token) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(TOKEN, token.getOauthToken());
        editor.putString(SECRET, token.getOauthTokenSecret());
        editor.apply();
    }

    protected String getEMail() {
        return getSharedPreferences().getString(EMAIL, EMPTY);
    }

    protected String getName() {
        return getSharedPreferences().getString(NAME, EMPTY);
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    protected void saveEmailAndName(String email, String name) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(EMAIL, email);
        editor.putString(NAME, name);
        editor.apply();
    }

    protected void clearToken() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(TOKEN);
        editor.remove(SECRET);
        editor.apply();
    }

    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }
}
