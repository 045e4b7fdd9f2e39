/*
 * Shows the articles loaded by LoadArticlesWorkFragment as swipeable pages, one ArticleFragment
 * per article, opened at a given position. onCreate gets the shared work fragment. onResume copies
 * its current list, registers mLoadMoreCallback and either requests the first page or positions
 * the pager, and onPause unregisters the callback. Each successful load copies the whole list
 * again and refreshes the adapter. The page-change listener reports the article as read, marks it
 * viewed once, tells the host activity, remembers the position and asks for more pages near the
 * end of the list.
 */
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ba;
import android.support.v4.view.ViewPager;
import android.support.v4.view.dm;
import android.view.View;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.UserVoice.ArticleType;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.util.CommonUtils;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreArticlePagerFragment extends UserVoiceBaseFragment {
    /**
     * Key for the starting position in both the arguments bundle and the saved state.
     */
    private static final String POSITION = "position";
    private static final String TAG = "MoreArticlePagerFragment";
    /**
     * Selecting a position greater than size minus this value asks for the next page; with 20
     * articles, positions 16 to 19 trigger a load.
     */
    private static final int LOAD_MORE_PAGE = 5;
    private ArticlePagerAdapter mArticlePagerAdapter;
    LoadArticlesWorkFragment mWorkFragment;
    /**
     * Local copy of the work fragment's list that the adapter reads; changes reach the pager only
     * through setArticles.
     */
    List<Article> mArticleList = new ArrayList<Article>();
    /**
     * Makes the first positioning in loadMoreComplete happen once per instance.
     */
    private boolean mIsPoistionInit;
    private dm mOnPageChangeListener;
    /**
     * Page to show first, taken from the arguments or the saved state and then updated on each
     * selection.
     */
    int mPosition;

    /**
     * On success, copies the whole merged list again and finishes the first positioning if that is
     * still pending.
     */
    EKMApiCallback<ListArticles> mLoadMoreCallback = new EKMApiCallback<ListArticles>() {
        @Override
        public void onSuccess(ListArticles listArticles) {
            setArticles(mWorkFragment.getArticleList());
            loadMoreComplete();
        }

        @Override
        public void onFail(EKMApiCallback<ListArticles>.Response response) {
        }
    };
    private ViewPager mViewPager;

    /**
     * The position travels in the arguments bundle, so it is still there when the framework
     * re-creates the fragment.
     */
    public static MoreArticlePagerFragment getInstance(int position) {
        final MoreArticlePagerFragment fragment = new MoreArticlePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the adapter from setupAdapter, which setArticles notifies. With an empty list, the
     * first page is requested and positioning waits for the callback; otherwise positioning runs
     * at once.
     */
    private void loadContent() {
        setArticles(mWorkFragment.getArticleList());
        mWorkFragment.registerCallback(mLoadMoreCallback);
        if (mArticleList.size() <= 0)
            mWorkFragment.requestLoadMore();
        else
            loadMoreComplete();
    }

    /**
     * A stored position beyond the list falls back to 0. For position 0 the listener is called
     * directly, so the first article also gets its read report, viewed mark and activity
     * notification. The flag is set even when the list is empty, so later calls do nothing.
     */
    final void loadMoreComplete() {
        if (!mIsPoistionInit) {
            if (!CommonUtils.isCollectionEmpty(mArticleList)) {
                if (mPosition >= mArticleList.size())
                    mPosition = 0;
                if (mPosition == 0)
                    mOnPageChangeListener.onPageSelected(mPosition);
                mViewPager.b(mPosition);
            }
            mIsPoistionInit = true;
        }
    }

    /**
     * After the contents are replaced, the adapter is notified and getItemPosition places the
     * existing pages again.
     */
    final void setArticles(List<Article> articleList) {
        mArticleList.clear();
        mArticleList.addAll(articleList);
        mArticlePagerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the container's content with a new pager at the given position, using open and
     * close animations and a back-stack entry named after this class.
     */
    public static void startArticlePagerFragment(FragmentActivity activity, int containerId, int position) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_open_enter,
                   R.anim.activity_open_exit,
                   R.anim.activity_close_enter,
                   R.anim.activity_close_exit)
                .b(containerId,
                   getInstance(position),
                   MoreArticlePagerFragment.class.getName())
                .addToBackStack(MoreArticlePagerFragment.class.getName())
                .a();
    }

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made with getInstance, so its arguments are not null.
        mPosition = getArguments().getInt(POSITION);
        // The catalog comes from the UserVoice config; a different catalog or language resets the
        // shared work fragment's data.
        mWorkFragment = LoadArticlesWorkFragment.getFragment(getActivity(),
                                                             UserVoice.getConfig().getAppCatalogName());
    }

    @Override
    public void onPause() {
        // Stops a paused fragment from receiving updates; loadContent registers the callback again
        // on resume.
        mWorkFragment.unregisterCallback(mLoadMoreCallback);
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mPosition = savedInstanceState.getInt(POSITION);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(POSITION, mPosition);
    }

    @Override
    protected void reset() {
        // Removes the listener only if setupEvent has created one.
        if (mOnPageChangeListener != null)
            mViewPager.c(mOnPageChangeListener);
    }

    @Override
    protected void setupAdapter() {
        mArticlePagerAdapter = new ArticlePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mArticlePagerAdapter);
    }

    @Override
    protected void setupEvent() {
        mOnPageChangeListener = new dm() {
            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageSelected(int position) {
                // The position must lie inside mArticleList.
                Article article = mArticleList.get(position);
                // A read report is sent on every selection, and its result is only logged.
                new ArticleService(getActivity())
                    .reportArticleRead(article.getId(), article.getLanguageCode(),
                                       new EKMApiCallback<Article>() {
                    @Override public void onSuccess(Article article) {
                        LogUtils.d(TAG,
                                   "Success report article read",
                                   article.getId());
                    }
                    @Override public void onFail(EKMApiCallback<Article>.Response response) {
                        LogUtils.w(TAG, "Failed to report article read!");
                    }
                });
                // The viewed mark and UserVoice.markArticleRead happen only the first time an
                // article is seen while the work fragment keeps its data.
                if (!mWorkFragment.isViewed(article)) {
                    mWorkFragment.setViewed(article);
                    UserVoice.markArticleRead(getApplicationContext(),
                                              article.getTopic().getName(), article.getId(), true);
                }
                FragmentActivity activity = getActivity();
                // The host is told about the selection only if it implements
                // OnArticleSelectedListener.
                if (activity != null && activity instanceof OnArticleSelectedListener)
                    ((OnArticleSelectedListener) activity).
                        onArticleSelected(article.getTitle(), article.getId());
                mPosition = position;
                // With 20 articles and isEnd false, selecting position 16 passes the test because
                // 16 > 15; requestLoadMore itself ignores the call while a load is running.
                if (position > mArticleList.size() - LOAD_MORE_PAGE && !mWorkFragment.isEnd())
                    mWorkFragment.requestLoadMore();
            }
        };
        mViewPager.b(mOnPageChangeListener);
    }

    @Override
    protected int setupLayout() {
        return R.layout.uv_fragment_article_pager;
    }

    @Override
    protected void setupView(View rootView) {
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    /**
     * Pager adapter over mArticleList that creates one ArticleFragment for each position.
     */
    class ArticlePagerAdapter extends ba {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mArticleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            final Article article = mArticleList.get(position);

            ArticleFragment fragment = ArticleFragment.getInstance(article, ArticleType.FAQ);
            // Read state is stored in the work fragment by article id, so it outlives the page
            // fragment; without a work fragment, isRead returns false and setRead does nothing.
            fragment.setReadListener(new ArticleFragment.ReadListener() {

                @Override
                public boolean isRead() {
                    return mWorkFragment != null ? mWorkFragment.isRead(article) : false;
                }

                @Override
                public void setRead() {
                    if (mWorkFragment != null)
                        mWorkFragment.setRead(article);
                }
            });

            return fragment;
        }

        /**
         * A page whose article is still in the list, as decided by Article's equals, moves to its
         * new index; otherwise POSITION_NONE drops the page.
         */
        @Override
        public int getItemPosition(Object object) {
            Article in = ((ArticleFragment) object).getArticle();

            int newIndex = mArticleList.indexOf(in);

            if (newIndex < 0) {
                return POSITION_NONE;
            } else {
                return newIndex;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArticleList.get(position).getTitle();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
