/*
 * Shows a single article in a fragment, fetched by id from one of three backends chosen by an
 * intent extra. onCreate resolves a bar color and theme, then reads the backend id, article id,
 * article type and back-to-app flag from the extras, accepting either serialized enums or strings.
 * It then restores any saved article and calls loadArticle, which either shows that article at
 * once or starts an asynchronous fetch. Fetch callbacks always store the result in mArticle but
 * show it only while the activity is started and not finishing. onStart shows an article that
 * arrived while stopped, using the ArticleFragment tag to avoid adding it twice.
 */
package com.uservoice.uservoicesdk.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.UserVoice.ArticleType;
import com.uservoice.uservoicesdk.UserVoice.BackendId;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.Topic;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.ekm.AppCatalog;
import com.uservoice.uservoicesdk.ekm.AppCatalog.ZenUI;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.fragment.ArticleFragment;
import com.uservoice.uservoicesdk.ga.GAManager.FAQ;
import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.util.LogUtils;
import com.uservoice.uservoicesdk.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SingleArticleActivity extends FragmentActivity {
    private static final String TAG = SingleArticleActivity.class.getSimpleName();
    /**
     * Null until it is restored from saved state or a fetch returns an article. It is saved as a
     * parcelable in onSaveInstanceState.
     */
    Article mArticle;
    public static final String KEY_BACK_TO_AP = "back_to_ap";
    private String mArticleId;
    private ArticleType mArticleType = ArticleType.FAQ;
    private BackendId mBackendId;
    private boolean mBackToAP;

    private ArticleService mArticleService;
    /**
     * True between onStart and onStop. Callbacks check it before committing a fragment
     * transaction.
     */
    boolean mActive;

    private void loadArticle() {
        // A restored article skips the network entirely. mBackendId is always non-null after
        // onCreate, so the switch runs exactly one branch.
        if (mArticle == null) {
            switch (mBackendId) {
                case ZENUI:
                    loadUVArticle(true);
                    break;
                case ZENCARE:
                    loadUVArticle(false);
                    break;
                case EKM:
                    loadEKMArticle();
                    break;
            }

        } else {
            startFragment();
        }
    }

    private void loadEKMArticle() {
        EKMApiCallback<Article> callback = new EKMApiCallback<Article>() {
            @Override
            public void onSuccess(Article article) {
                if (article != null) {
                    Topic topic = article.getTopic();
                    // The title switches to the news string when the article's topic name equals
                    // the catalog name for News.
                    if (topic != null && AppCatalog.getAppCatalogName(ZenUI.News).equals(topic.getName())) {
                        getActionBar().setTitle(R.string.uf_sdk_news);
                    }
                }
                mArticle = article;

                // The callback can arrive after onStop or finish. Committing a fragment
                // transaction then could fail, so the article is only kept in mArticle and
                // onStart shows it. A null article shows nothing.
                if (mArticle != null && mActive && !isFinishing()) {
                    startFragment();
                }
            }

            @Override
            public void onFail(EKMApiCallback<Article>.Response response) {
            }
        };
        String fields = "2,3,4,5,7,9,10,17";
        // mArticleId is passed as it came from the extra, and the fields string is sent unchanged.
        mArticleService.getArticleAndReportRead(mArticleId, fields, null, callback);
    }

    private void loadUVArticle(final boolean isZenUI) {
        Callback<Article> callback = new Callback<Article>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(Article article, Response response) {
                mArticle = article;
                // The topic is renamed before startFragment, so read tracking sees the prefixed
                // name. A ZENUI topic "Camera" is recorded as "ZenUI-Camera", while EKM articles
                // keep their names.
                updateTopicName(article, isZenUI);
                if (mArticle != null && mActive && !isFinishing()) {
                    startFragment();
                }
            }
        };
        if (isZenUI) {
            mArticleService.getUVZenUIArticle(mArticleId, callback);
        } else {
            mArticleService.getUVZenCareArticle(mArticleId, callback);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first. Then, if the back-to-app flag is set, the app's launch
        // activity is started in a new task.
        super.onBackPressed();
        if (mBackToAP){
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then nothing is started.
            if (launchIntent != null){
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Credentials.isInitialized()) {
            Credentials.init(getApplicationContext());
        }
        UserVoice.onRestoreInstanceState(this, savedInstanceState);

        // The color is resolved in order: the config color, then the "primary_color" meta-data
        // read as a color resource id. Any failure leaves the fallback color. For example, when
        // the key is absent getInt returns 0 and getColor(0) throws, which is caught here.
        int color = Color.parseColor("#ff8400");
        if (UserVoice.getConfig() != null) {
            color = UserVoice.getConfig().getActionBarColor();
        } else {
            try {
                int actionColor = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData
                        .getInt("primary_color");
                color = getResources().getColor(actionColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Before API 21, a dark theme is used unless the resolved color is close to white.
        if (Build.VERSION.SDK_INT < 21 && (!Utils.isSimilarToWhite(color))) {
            setTheme(R.style.uf_UserVoiceSDKTheme);
        } else {
            setTheme(R.style.uf_UserVoiceSDKTheme_Light);
        }
        Utils.setupWindowTranslucentStatus(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.uv_activity_uservoice);

        setupActionbarBackground(color);

        Intent intent = getIntent();
        // This default stays when the extra is absent.
        mBackendId = BackendId.ZENUI;
        try {
            // A String extra is itself Serializable, so getSerializableExtra returns it and the
            // cast throws ClassCastException. The string branch below then handles it.
            BackendId backendIdExtra = (BackendId) intent.getSerializableExtra("backend_id");
            if (backendIdExtra != null) {
                mBackendId = backendIdExtra;
            }
        } catch (ClassCastException CCE) {
            // The backend id may also be passed as a string
            String backendId = intent.getStringExtra("backend_id");
            LogUtils.d(TAG, "Backend id", backendId);
            // Only "0", "1" and "2" are mapped. Any other string, or null, keeps ZENUI.
            if ("0".equals(backendId)) {
                mBackendId = BackendId.ZENUI;
            } else if ("1".equals(backendId)) {
                mBackendId = BackendId.ZENCARE;
            } else if ("2".equals(backendId)) {
                mBackendId = BackendId.EKM;
            }
        }

        mArticleId = intent.getStringExtra("article_id");

        // NEWS is the default and, as with the backend id, stays when the extra is absent.
        mArticleType = ArticleType.NEWS;
        try {
            ArticleType articleTypeExtra = (ArticleType) intent.getSerializableExtra("article_type");
            if (articleTypeExtra != null) {
                mArticleType = articleTypeExtra;
            }
        } catch (ClassCastException CCE) {
            String artType = getIntent().getStringExtra("article_type");
            // The match ignores case, and any other value keeps NEWS.
            if ("faq".equalsIgnoreCase(artType)) {
                mArticleType = ArticleType.FAQ;
            } else if ("news".equalsIgnoreCase(artType)) {
                mArticleType = ArticleType.NEWS;
            }
        }

        String value = getIntent().getStringExtra(KEY_BACK_TO_AP);
        // Only a string extra counts, and Boolean.parseBoolean accepts "true" in any case. A
        // missing extra gives false.
        mBackToAP = value == null ? false : Boolean.parseBoolean(value);

        if (savedInstanceState != null) {
            mArticle = savedInstanceState.getParcelable(Article.class.getName());
        }

        // The service must exist before loadArticle runs below.
        mArticleService = new ArticleService(this);

        setupActionBar();

        loadArticle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation behaves like back, so the back-to-app relaunch also applies here.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A null article is stored too, so a restore gets null and the fetch runs again.
        savedInstanceState.putParcelable(Article.class.getName(), mArticle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActive = true;
        // Shows an article that arrived while stopped.
        if (mArticle != null && getSupportFragmentManager().findFragmentByTag(ArticleFragment.class.getName()) == null) {
            startFragment();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActive = false;
    }

    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);

            if (mArticleType == ArticleType.NEWS) {
                getActionBar().setTitle(R.string.uf_sdk_news);
            } else {
                getActionBar().setTitle(R.string.uf_sdk_faq);
            }
        }
    }

    public void setupActionbarBackground(int color) {
        View background = findViewById(R.id.background);
        // A non-zero id means the platform defines windowTranslucentStatus, and only then is the
        // background view under the status bar painted.
        if (getResources().getIdentifier("windowTranslucentStatus", "attr", "android") != 0) {
            if (Utils.isSimilarToWhite(color)) {
                background.setBackgroundColor(Color.BLACK);
            } else {
                background.setBackgroundColor(color);
            }
        }

        if (Build.VERSION.SDK_INT < 21) {

            getActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    final void startFragment() {
        // Callers always check that mArticle is non-null first. Without a topic the read is not
        // recorded, but the article is still shown.
        Topic topic = mArticle.getTopic();
        if (topic != null) {
            FAQ.Read(this, topic.getName(), mArticleId);
            UserVoice.markArticleRead(this, topic.getName(), mArticleId, true);
        }
        Fragment fragment = ArticleFragment.getInstance(mArticle, mArticleType);
        // replace rather than add keeps a single ArticleFragment in the container, found again by
        // its class-name tag.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter,
                        R.anim.activity_close_exit)
                .replace(R.id.container, fragment, ArticleFragment.class.getName()).commit();
    }

    /**
     * Names get a "ZenUI-" or "CSC-" prefix, as isZenUI says,
     * so a name "Camera" becomes "ZenUI-Camera". A missing topic is created, so the prefix alone
     * remains.
     */
    final void updateTopicName(final Article article, boolean isZenUI) {

        if (article != null) {
            Topic topic = article.getTopic();

            if (topic == null) {
                topic = new Topic();
                article.setTopic(topic);
            }
            String name = topic.getName();

            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            // An empty or null name leaves only the prefix. For example, isZenUI false with
            // "Billing" becomes "CSC-Billing".
            topic.setName(isZenUI ? ("ZenUI-" + name) : ("CSC-" + name));
        }
    }
}
