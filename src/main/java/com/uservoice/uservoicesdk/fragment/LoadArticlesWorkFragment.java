/*
 * Keeps a paged list of articles for one app catalog and language alive across activity
 * re-creation, as a retained fragment with no view that is looked up by tag. getFragment creates,
 * reinitialises or resets the shared instance. requestLoadMore fetches the next page through
 * ArticleService, and the callback made by newLoadMoreCallback stores that page by number,
 * rebuilds the merged list in updateArticleList and passes the result to every registered
 * listener. Callers then read getArticleList and isEnd, and read and viewed article ids are kept
 * alongside until reset clears them.
 */
package com.uservoice.uservoicesdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.service.ArticleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadArticlesWorkFragment extends Fragment {
        private static final String TAG = LoadArticlesWorkFragment.class.getSimpleName();
        /**
         * Sent as "Per_Page" with each request; a page that returns fewer articles than this is
         * treated as the last one.
         */
        private static final int PER_PAGE_SIZE = 20;
        private ArticleService mArticleService;
        private String mAppCatalogName;
        private String mLanguage;
        /**
         * Pages received so far, keyed by their 1-based page number; updateArticleList walks it
         * from 1 up to mPageId.
         */
        SparseArray<ListArticles> mPageIdArticlesMap = new SparseArray<ListArticles>();
        private List<Article> mArticleList = new ArrayList<Article>();
        private List<String> mReadArticleIdList = new ArrayList<String>();
        private List<String> mViewedArticleIdList = new ArrayList<String>();
        /**
         * Listeners told about the outcome of the request for the current page; reset empties it.
         */
        List<EKMApiCallback<ListArticles>> mEKMCallbackList = new ArrayList<EKMApiCallback<ListArticles>>();
        /**
         * Set by loadMore and cleared when the current page's request succeeds or fails;
         * requestLoadMore does nothing while it is set.
         */
        boolean mIsLoading;
        /**
         * Highest page number requested so far; 0 means nothing has been requested yet.
         */
        int mPageId = 0;
        private boolean mIsEnd;

        /**
         * An instance re-created through this constructor has no ArticleService until init runs,
         * and isFragmentAvailable detects that.
         */
        public LoadArticlesWorkFragment() {
        }

        public LoadArticlesWorkFragment(Activity activity, String appCatalogName, String language) {
            init(activity, appCatalogName, language);
        }

        /**
         * Adds each source article whose id matches no article already in the target list, so an
         * article repeated across pages keeps its first position. Duplicates inside the source are
         * dropped too, because the target grows during the loop. Ids of target items must be
         * non-null, since equals is called on them.
         */
        private void addUniqueArticles(List<Article> targetList, List<Article> sourceList) {
            for (Article sourceItem : sourceList) {
                boolean unique = true;
                String sourceItemId = sourceItem.getId();
                for (Article targetItem : targetList) {
                    String targetItemId = targetItem.getId();
                    if (targetItemId.equals(sourceItemId)) {
                      unique = false;
                      break;
                    }
                }
                if (unique)
                    targetList.add(sourceItem);
            }
        }

        /**
         * Returns the one instance held under TAG by the activity's FragmentManager. If none is
         * found, a new one is created and added. If one is found without an ArticleService, it is
         * re-initialised. If the catalog or language has changed, it is reset and its loaded pages
         * are discarded. Otherwise it is returned unchanged.
         */
        public static LoadArticlesWorkFragment getFragment(
            Activity activity, String appCatalogName) {
            FragmentManager fm = activity.getFragmentManager();
            LoadArticlesWorkFragment fragment =
                (LoadArticlesWorkFragment) fm.findFragmentByTag(TAG);
            String language = ArticleService.assertLanguage(activity, null);
            if (fragment == null) {
                fragment = new LoadArticlesWorkFragment(activity, appCatalogName, language);
                fm.beginTransaction().add(fragment, TAG).commit();
            } else if (!fragment.isFragmentAvailable()) {
                fragment.init(activity, appCatalogName, language);
            } else if (fragment.needToReset(appCatalogName, language)) {
                fragment.reset(appCatalogName, language);
            }
            return fragment;
        }

        private void init(Activity activity, String appCatalogName, String language) {
            mArticleService = new ArticleService(activity);
            mAppCatalogName = appCatalogName;
            mLanguage = language;
        }

        private boolean isFragmentAvailable() {
            return mArticleService != null;
        }

        /**
         * mPageId is incremented before the request so the callback is bound to the new page
         * number; after pages 1 and 2, this asks for Page 3 with Per_Page 20.
         */
        private void loadMore() {
            mIsLoading = true;
            mPageId++;
            Map<String, Object> pageOptions = new HashMap<String, Object>();
            pageOptions.put("Page", mPageId);
            pageOptions.put("Per_Page", PER_PAGE_SIZE);
            mArticleService.getArticlesList(mAppCatalogName, "2,3,4,5,7,9,10,17", mLanguage, pageOptions,
                                            newLoadMoreCallback(mAppCatalogName, mLanguage, mPageId));
        }

        /**
         * True only when a non-null argument differs from the stored value; a null argument counts
         * as no change.
         */
        final boolean needToReset(String appCatalogName, String language) {
            return (appCatalogName != null && !appCatalogName.equals(mAppCatalogName))
                || (language != null && !language.equals(mLanguage));
        }

        private EKMApiCallback<ListArticles> newLoadMoreCallback(
            final String appCatalogName, final String language, final int pageId) {
            return new EKMApiCallback<ListArticles>() {
                @Override
                public void onSuccess(ListArticles listArticles) {
                    // A reply for a catalog or language that reset has since replaced is dropped.
                    if (needToReset(appCatalogName, language))
                        return;
                    // The page is stored even when it is not the latest one, so a later rebuild
                    // can still include it.
                    mPageIdArticlesMap.put(pageId, listArticles);
                    // Only the reply for the latest requested page rebuilds the list, clears the
                    // loading flag and notifies the listeners.
                    if (mPageId == pageId) {
                        updateArticleList();
                        mIsLoading = false;
                        for (EKMApiCallback<ListArticles> callback : mEKMCallbackList) {
                            callback.onSuccess(listArticles);
                        }
                    }
                }

                @Override
                public void onFail(EKMApiCallback<ListArticles>.Response response) {
                    if (needToReset(appCatalogName, language))
                        return;
                    if (mPageId == pageId) {
                        mIsLoading = false;
                        // Steps the page number back so the next requestLoadMore asks for the same
                        // page again; a failure on page 3 leaves mPageId at 2.
                        mPageId--;
                        for (EKMApiCallback<ListArticles> callback : mEKMCallbackList) {
                            callback.onFail(response);
                        }
                    }
                }
            };
        }

        /**
         * Drops the listeners as well as the data, so callers must call registerCallback again
         * afterwards.
         */
        private void reset(String appCatalogName, String language) {
            mAppCatalogName = appCatalogName;
            mLanguage = language;
            mPageIdArticlesMap.clear();
            mEKMCallbackList.clear();
            mArticleList.clear();
            mReadArticleIdList.clear();
            mViewedArticleIdList.clear();
            mPageId = 0;
            mIsLoading = false;
            mIsEnd = false;
        }

        /**
         * Rebuilds the merged list from page 1 upward. It stops at the first page that is missing
         * or has a null list, or at the first page shorter than PER_PAGE_SIZE, sets mPageId to
         * that page and marks the end. For example, pages holding 20 and 7 articles give up to 27
         * unique articles, with mPageId 2 and isEnd true.
         */
        final void updateArticleList() {
            mArticleList.clear();
            mIsEnd = false;
            for (int i = 1; i <= mPageId; i++) {
                ListArticles listArticles =
                    mPageIdArticlesMap.get(i);
                if (listArticles == null || listArticles.getArticles() == null) {
                    mPageId = i;
                    mIsEnd = true;
                    break;
                }
                List<Article> articleList = listArticles.getArticles();
                addUniqueArticles(mArticleList, articleList);
                // no more next page, will finish after fill all of articles
                if (articleList.size() < PER_PAGE_SIZE) {
                    mPageId = i;
                    mIsEnd = true;
                    break;
                }
            }
        }

        /**
         * Returns the live list, which updateArticleList clears and refills, not a copy.
         */
        public List<Article> getArticleList() {
            return mArticleList;
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        public boolean isRead(Article article) {
            return mReadArticleIdList.contains(article.getId());
        }

        public boolean isViewed(Article article) {
            return mViewedArticleIdList.contains(article.getId());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance, with its pages and flags, through configuration changes of the
            // host activity.
            setRetainInstance(true);
        }

        /**
         * A listener that equals one already registered is ignored.
         */
        public void registerCallback(EKMApiCallback<ListArticles> callback) {
            if (!mEKMCallbackList.contains(callback))
                mEKMCallbackList.add(callback);
        }

        /**
         * Ignored while a request is in flight, so only one page loads at a time.
         */
        public void requestLoadMore() {
            if (!mIsLoading)
                loadMore();
        }

        /**
         * The id is added each time without a duplicate check; isRead only tests whether it is
         * present.
         */
        public void setRead(Article article) {
            mReadArticleIdList.add(article.getId());
        }

        public void setViewed(Article article) {
            mViewedArticleIdList.add(article.getId());
        }

        public void unregisterCallback(EKMApiCallback<ListArticles> callback) {
            mEKMCallbackList.remove(callback);
        }
    }
