/*
 * Hosts one fragment container and picks its first fragment either from a search action on the
 * launching intent or from the intent's MIME type. onCreate restores global state, makes sure
 * credentials are initialized and picks a dark or light theme from the configured action bar
 * color. It then stops with an exception if the activity has no searchable meta-data, colors the
 * status and action bars, and starts the first fragment only on a fresh start, since on recreation
 * the fragment manager restores the previous one. Later intents from onNewIntent are posted to the
 * EventBus for subscribers, and back presses are offered to the current BaseFragment before the
 * default handling runs.
 */
package com.uservoice.uservoicesdk.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.encourageus.RecommandDialogFragment.OnRatedListener;
import com.uservoice.uservoicesdk.fragment.BaseFragment;
import com.uservoice.uservoicesdk.fragment.ContactFragment;
import com.uservoice.uservoicesdk.fragment.FAQFragment;
import com.uservoice.uservoicesdk.fragment.SearchFragment;
import com.uservoice.uservoicesdk.fragment.TabPortalCardFragment;
import com.uservoice.uservoicesdk.ga.GAManager;
import com.uservoice.uservoicesdk.util.LogUtils;
import com.uservoice.uservoicesdk.util.Utils;

import de.greenrobot.event.EventBus;

public class PortalActivity extends FragmentActivity implements OnRatedListener {
    private static final String TAG = PortalActivity.class.getSimpleName();
    /**
     * TOKEN and SECRET are keys in the app's default shared preferences, and clearToken removes
     * both in one edit.
     */
    protected static final String TOKEN = "token";
    protected static final String SECRET = "secret";

    /**
     * These four values are compared with the intent's MIME type in startUserVoice. Any other
     * type, including the empty string used when the intent has none, starts no fragment.
     */
    public static final String CONTACTS_US = "contacts_us";
    public static final String ARTICLE_LIST = "article_list";
    public static final String PORTAL = "portal";
    public static final String CROSS_SEARCH = "cross_search";

    /**
     * Set once in onCreate and never null afterwards, so the equals calls on it cannot throw.
     */
    private String mType;

    protected void clearToken() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(TOKEN);
        editor.remove(SECRET);
        // apply writes asynchronously, so both removals land together without blocking the UI
        // thread.
        editor.apply();
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void checkSearchSetting() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // getSearchableInfo returns null when this activity's manifest entry lacks searchable
        // meta-data. Throwing here in onCreate stops the activity before any layout is built.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        if (searchableInfo == null) {
            LogUtils.d(TAG, "throw exception");
            throw new IllegalArgumentException(
                    "Please check more info at Confluence and add meta-data into your AndroidManifest.xml");
        }

    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // The default back handling (pop the back stack or finish) runs only when the container
        // fragment is missing, is not a BaseFragment, or returns false from its own onBackPressed.
        if (f == null || !(f instanceof BaseFragment) || !((BaseFragment) f).onBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Global state is restored before anything reads the config, because the theme choice
        // below depends on it.
        UserVoice.onRestoreInstanceState(this, savedInstanceState);

        if (!Credentials.isInitialized()) {
            Credentials.init(getApplicationContext());
        }

        // Dark theme before Lollipop unless the action bar color is similar to white
        if (Build.VERSION.SDK_INT < 21
                && (UserVoice.getConfig() == null || !Utils.isSimilarToWhite(UserVoice.getConfig()
                        .getActionBarColor()))) {
            setTheme(R.style.uf_UserVoiceSDKTheme);
        } else {
            setTheme(R.style.uf_UserVoiceSDKTheme_Light);
        }

        // setTheme is called before super.onCreate and setContentView so the chosen theme applies
        // to the window and the inflated views.
        super.onCreate(savedInstanceState);

        checkSearchSetting();

        setContentView(R.layout.uv_activity_uservoice);

        // A missing type becomes "" so later equals checks treat it as matching no known type.
        mType = getIntent().getType() == null ? "" : getIntent().getType();

        setupActionBar();

        // Without a config, a fixed fallback color is used.
        setupActionbarBackground(UserVoice.getConfig() != null ? UserVoice.getConfig().getActionBarColor()
                : Color.parseColor("#ff8400"));

        Intent intent = getIntent();
        // A saved state means the fragment manager is restoring the previous fragment, so adding a
        // new one would stack a duplicate.
        if (savedInstanceState == null && intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            LogUtils.d(TAG, "Start search fragment with query as ", query);
            // On a fresh start a search intent bypasses the type switch and starts with a search
            // fragment.
            SearchFragment.startSearchFragment(this, R.id.container, true, query);
        } else {
            // Passing false on restore makes startUserVoice do nothing.
            startUserVoice(mType, savedInstanceState == null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.v(TAG, "onNewIntent", intent);
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            LogUtils.d(TAG, "Try to search", query);
        }

        // The intent is posted for every new intent, not only searches, so subscribing fragments
        // can react to a new query without the activity being recreated.
        EventBus.getDefault().post(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRated() {
        // Analytics for a rating is sent only when the app's package name equals one fixed name.
        if (getPackageName().equals("com.teltario.userfeedback"))
            GAManager.sendSupportFAQGA(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The global state goes into the same bundle that onCreate later passes to
        // onRestoreInstanceState.
        UserVoice.onSaveInstanceState(savedInstanceState);
    }

    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setupActionbarBackground(int color) {
        // setStatusBarColor returns false when the status bar cannot be colored. In that case the
        // window falls back to a translucent status bar with the background view painted behind
        // it. A color close to white is swapped for black in both paths.
        if (!Utils.setStatusBarColor(this, Utils.isSimilarToWhite(color) ? Color.BLACK : color)) {
            if (Utils.setupWindowTranslucentStatus(this)) {
                View background = findViewById(R.id.background);
                if (Utils.isSimilarToWhite(color)) {
                    background.setBackgroundColor(Color.BLACK);
                } else {
                    background.setBackgroundColor(color);
                }
            }
        }
        // Before API 21 the action bar takes the color itself. From API 21 it is white with its
        // shadow removed, and the color shows only in the status area.
        if (Build.VERSION.SDK_INT < 21) {

            getActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } else {
            Utils.removeActionBarShadow(getActionBar());
            getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        String title = null;
        if (UserVoice.getConfig() != null) {
            title = UserVoice.getConfig().getAppTitle();
        }

        // The configured title takes precedence over the default string, but cross search always
        // resets the title to the default.
        if (title != null) {
            getActionBar().setTitle(title);
        } else {
            getActionBar().setTitle(R.string.uf_sdk_feedback_and_help);
        }

        if (mType.equals(PortalActivity.CROSS_SEARCH)) {
            getActionBar().setTitle(R.string.uf_sdk_feedback_and_help);
        }
    }

    protected void startUserVoice(String type, boolean initialStart) {
        LogUtils.d(TAG, "startUserVoice", type, initialStart);
        // A false initialStart means a restore, and nothing is started.
        if (initialStart) {
            if (type.equals(CONTACTS_US))
                toContactFragment();
            else if (type.equals(PORTAL)) {
                toPortalFragment();
            } else if (type.equals(ARTICLE_LIST))
                FAQFragment.startFAQFragment(this, FAQFragment.class, R.id.container);
            else if (type.equals(CROSS_SEARCH)) {
                Intent intent = getIntent();
                String query = null;
                // The query is assigned inside the condition. A missing or empty query opens the
                // search fragment without an initial query.
                if (intent != null && !TextUtils.isEmpty(query = intent.getStringExtra(SearchManager.QUERY))) {
                    LogUtils.v(TAG, "Launch search with query", query);
                    SearchFragment.startSearchFragment(this, R.id.container, true, query);
                } else {
                    SearchFragment.startSearchFragment(this, R.id.container, true);
                }
            }
        }
    }

    private void toContactFragment() {
        // The default of -1 maps to null, so ContactFragment gets no preselected topic. An extra
        // of 3 passes 3 as the topic id.
        int topicIndex = getIntent().getIntExtra("default_select_catagory_index", -1);
        Integer topicId = topicIndex == -1 ? null : topicIndex;
        // The class name is used as the tag so the fragment can be looked up later with
        // findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, ContactFragment.getInstance(topicId),
                ContactFragment.class.getName()).commit();
    }

    private void toPortalFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, TabPortalCardFragment.getInstance(), TabPortalCardFragment.class.getName())
                .commit();
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
