/*
 * Shows a fixed list of articles in a swipeable pager, with one ArticleFragment per page supplied
 * through ArticlePagerAdapter. Each page selection reports the article as read to the server,
 * marks it read locally the first time that index is selected, and tells the hosting activity if
 * it implements OnArticleSelectedListener. Two arrays run parallel to the article list: read flags
 * set by the child pages and viewed flags set on selection. The list and start position come from
 * the arguments, and only the read flags are saved across re-creation.
 */
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FixedArticlePagerFragment extends UserVoiceBaseFragment {
    private final static String POSITION = "position";
    private ViewPager viewPager;
    private PagerAdapter articlePagerAdapter;
    /**
     * Read by ArticlePagerAdapter for the count, the items and the titles; its indices match both
     * flag arrays.
     */
    List<Article> mListArticles;

    //Read and viewed status of each article.
    private boolean[] mReadList;
    private boolean[] mViewedList;

    private int position;

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    public static FixedArticlePagerFragment getInstance(List<Article> listArticles, int position) {
        FixedArticlePagerFragment fragment = new FixedArticlePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        // Copied into a new ArrayList because the Bundle stores ArrayList values; later changes to
        // the caller's list do not reach the fragment.
        bundle.putParcelableArrayList(Article.class.getName(), new ArrayList<Article>(listArticles));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupView(View view) {
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected int setupLayout() {
        return R.layout.uv_fragment_article_pager;
    }

    @Override
    protected void setupAdapter() {
        articlePagerAdapter = new ArticlePagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(articlePagerAdapter);
    }

    @Override
    protected void setupEvent() {
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                final Article article = mListArticles.get(index);
                // The server report runs on every selection, including revisits; a failure is only
                // logged.
                new ArticleService(FixedArticlePagerFragment.this.getActivity()).reportArticleRead(article.getId(), article.getLanguageCode(), new EKMApiCallback<Article>() {
                    @Override
                    public void onFail(EKMApiCallback<Article>.Response response) {
                        LogUtils.w(TAG, "Failed to report article read!");
                    }

                    @Override
                    public void onSuccess(Article readArticle) {
                        LogUtils.d(TAG, "Success report article read", readArticle.getId());
                    }
                });
                // save read
                if (!isViewed(index)) {
                    // Guarded by mViewedList, so each index calls markArticleRead at most once
                    // while this array lives.
                    setViewed(index, true);
                    UserVoice.markArticleRead(getApplicationContext(), article.getTopic().getName(), article.getId(), true);
                }
                //Notify the hosting activity of the selected article
                FragmentActivity activity = getActivity();
                if (activity!=null){
                    if (activity instanceof OnArticleSelectedListener){
                        ((OnArticleSelectedListener)activity).onArticleSelected(article.getTitle(), article.getId());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.a(pageListener);
        // The listener is called directly for a start position of 0, so the first page is reported
        // and marked like any later selection.
        if (position == 0){
            pageListener.onPageSelected(position);
        }
        viewPager.b(position);
    }

    @Override
    protected void init() {
        position = getArguments().getInt(POSITION);
        mListArticles = getArguments().getParcelableArrayList(Article.class.getName());
        // Each array is created only when it is not already set, sized to the article list, so an
        // array assigned earlier is kept.
        if (mReadList == null){
            mReadList = new boolean[mListArticles.size()];
        }
        if (mViewedList == null){
            mViewedList = new boolean[mListArticles.size()];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Viewed flags are not saved, so after re-creation a selected page calls markArticleRead
        // again.
        outState.putBooleanArray("readList", mReadList);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mReadList = savedInstanceState.getBooleanArray("readList");
    }

    public boolean isRead(int position){
        // The index must be within the article list; any other value throws
        // ArrayIndexOutOfBoundsException.
        return mReadList[position];
    }

    public boolean isViewed(int position){
        return mViewedList[position];
    }

    public void setRead(int position, boolean isRead){
        mReadList[position] = isRead;
    }

    public void setViewed(int position, boolean isViewed){
        mViewedList[position] = isViewed;
    }


    public static void startArticlePagerFragment(FragmentActivity activity, int containerId, List<Article> listArticles, int position) {
        // Uses the same custom animations and back-stack entry as the comment starter, tagged with
        // this class name.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .b(containerId, FixedArticlePagerFragment.getInstance(listArticles, position), FixedArticlePagerFragment.class.getName())
                .addToBackStack(FixedArticlePagerFragment.class.getName()).a();
    }

}
