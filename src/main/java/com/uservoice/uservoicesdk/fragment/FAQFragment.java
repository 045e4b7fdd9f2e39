/*
 * Lists help articles in a load-more list and opens a pager at the tapped position. Loading is
 * held by a LoadArticlesWorkFragment found by the configured catalog name; its article list is the
 * source, and this fragment copies that list into the adapter. The load callback is registered in
 * onResume and unregistered in onPause, so results are handled only while the fragment is resumed.
 * After each load, either the list or the empty view is shown and the progress bar is hidden.
 */
package com.uservoice.uservoicesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.adapter.FAQAdapter;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.ui.UListView;
import com.uservoice.uservoicesdk.util.LogUtils;

public class FAQFragment extends UserVoiceBaseFragment {

    FAQAdapter mFAQAdapter;
    private TextView mEmptyView;
    UListView mListView;
    LoadArticlesWorkFragment mWorkFragment;
    private View mLoadingBar;

    ////////////////////////////////////////////////////////////
    //Init
    ////////////////////////////////////////////////////////////
    @Override
    protected void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained on each creation, keyed by the app catalog name from the UserVoice config.
        mWorkFragment = LoadArticlesWorkFragment.getFragment(getActivity(), UserVoice.getConfig().getAppCatalogName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Nothing is saved here; articles come back from the work fragment in onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    @Override
    protected int setupLayout() {
        return R.layout.uf_sdk_fragment_faq;
    }

    @Override
    protected void setupView(View view) {
        mListView = (UListView) findViewById(R.id.uv_portal_list);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mLoadingBar = findViewById(R.id.loading_bar);
    }

    @Override
    protected void setupAdapter() {
        // Built only once, so the same adapter is reused when the view is rebuilt.
        if(mFAQAdapter == null){
            mFAQAdapter = getFAQAdapter();
        }

        mListView.setAdapter(mFAQAdapter);
    }

    @Override
    protected void setupEvent() {
        mListView.setOnLoadMoreListener(new UListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null work fragment, or one reporting isEnd, stops further requests.
                if (mWorkFragment!=null&&!mWorkFragment.isEnd()){
                    mWorkFragment.requestLoadMore();
                }
            }
        });

        mFAQAdapter.setListener(new FAQAdapter.OnPortalItemClick() {
            @Override
            public void OnArticleItemClick(Article article,int position) {
                toArticleFragment(position, article);
            }
        });
    }

    /**
     * Success and failure both end the load-more indicator, refresh the empty view and hide the
     * progress bar; only success copies the work fragment's list again.
     */
    EKMApiCallback<ListArticles> mLoadMoreCallback =
            new EKMApiCallback<ListArticles>() {
                @Override
                public void onFail(EKMApiCallback<ListArticles>.Response response) {
                    mListView.onLoadMoreComplete();
                    checkAndShowEmptyView();
                    showProgressBar(false);
                }

                @Override
                public void onSuccess(ListArticles listArticles) {
                    mFAQAdapter.setArticles(mWorkFragment.getArticleList());
                    mListView.onLoadMoreComplete();
                    checkAndShowEmptyView();
                    showProgressBar(false);
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        loadContent();
    }

    /**
     * Load content when start fragment again
     */
    private void loadContent() {
        // The adapter receives the current list before the callback is registered, so articles
        // already held show without a new request. An empty adapter triggers the first load under
        // the progress bar; otherwise the loading state is simply closed.
        mFAQAdapter.setArticles(mWorkFragment.getArticleList());
        mWorkFragment.registerCallback(mLoadMoreCallback);
        if (mFAQAdapter.getCount() <= 0){
            showProgressBar(true);
            mWorkFragment.requestLoadMore();
        }else {
            mListView.onLoadMoreComplete();
            showProgressBar(false);
        }
    }

    @Override
    public void onPause() {
        // Removed before the base pause, so load results stop reaching this fragment while it is
        // not resumed.
        mWorkFragment.unregisterCallback(mLoadMoreCallback);
        super.onPause();
    }

    final void showProgressBar(boolean shouldShow){
        // A layout without a loading bar is tolerated.
        if (mLoadingBar != null){
            mLoadingBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }
    ////////////////////////////////////////////////////////////
    //Adapter
    ////////////////////////////////////////////////////////////

    public FAQAdapter getFAQAdapter() {
        // Public and non-final, so subclasses passed to getInstance can supply their own adapter.
        return new FAQAdapter(getActivity());
    }

    /**
     * Created by reflection, which needs an accessible no-argument constructor; on any exception a
     * plain FAQFragment is used and the error is logged.
     */
    public static FAQFragment getInstance(Class<? extends FAQFragment> type) {
        FAQFragment fragment;
        try {
            fragment = type.newInstance();
        } catch (Exception e) {
            fragment = new FAQFragment();
            LogUtils.e(TAG, "getInstance() - failed", e);
        }
        return fragment;
    }

    final void toArticleFragment(int position, Article article) {
        // The pager is opened by position alone, and only when the adapter holds at least one
        // article.
        if (mFAQAdapter.getCount() > 0) {
            MoreArticlePagerFragment.startArticlePagerFragment(getActivity(), R.id.container, position);
        }
    }

    final void checkAndShowEmptyView() {
        // A null adapter and a zero count are both treated as empty.
        if (!(mFAQAdapter != null && mFAQAdapter.getCount() > 0)){
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public static void startFAQFragment(FragmentActivity activity, Class<? extends FAQFragment> type, int containerId) {
        // No custom animations or back-stack entry are set here, unlike the pager and comment
        // starters.
        activity.getSupportFragmentManager().beginTransaction()
                .b(containerId, getInstance(type), FAQFragment.class.getName())
                .a();
    }

}
