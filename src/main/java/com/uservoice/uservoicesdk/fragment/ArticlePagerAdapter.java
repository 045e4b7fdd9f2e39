/*
 * Builds one ArticleFragment for each entry in the owning FixedArticlePagerFragment's article
 * list. The count, the items and the page titles are read live from that list. Each page's read
 * flag lives in the owner's array by position, not in the page, so the flag is kept when a page is
 * rebuilt.
 */
package com.uservoice.uservoicesdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ba;

import com.uservoice.uservoicesdk.bean.Article;

class ArticlePagerAdapter extends ba{
    final FixedArticlePagerFragment fragment;
    public ArticlePagerAdapter(FixedArticlePagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.mListArticles.size();
    }

    @Override
    public Fragment getItem(final int position) {
        ArticleFragment articleFragment = ArticleFragment.getInstance(fragment.mListArticles.get(position));
        // The listener captures position, so ArticleFragment reads and sets the owner's flag for
        // that index; position must be within both mListArticles and the read array.
        articleFragment.setReadListener(new ArticleFragment.ReadListener() {
            @Override
            public boolean isRead() {
                return fragment.isRead(position);
            }

            @Override
            public void setRead() {
                fragment.setRead(position, true);
            }
        });
        return articleFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.mListArticles.get(position).getTitle();
    }
}
