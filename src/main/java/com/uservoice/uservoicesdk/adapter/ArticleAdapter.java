/*
 * Shows a list of Article beans as rows holding only the title, inflating uv_adapter_article for
 * new rows and reusing recycled ones. The adapter holds the list it is given by reference, so
 * getArticleList and refresh both work on that same list, and refresh swaps it and calls
 * notifyDataSetChanged so the view redraws.
 */
package com.uservoice.uservoicesdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.bean.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    private List<Article> mArticles;

    public ArticleAdapter() {
        this(new ArrayList<Article>());
    }

    public ArticleAdapter(List<Article> articles) {
        mArticles = articles;
    }
    
    /**
     * Returns the list of articles.
     */
    public List<Article> getArticleList() {
    	return mArticles;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Article getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the article id parsed as an int; when parsing throws, such as for a
        // non-numeric or null id, the position is kept, so id "42" gives 42 while "abc" at
        // position 3 gives 3.
        long id = position;
        try {
            id = Integer.parseInt(mArticles.get(position).getId());
        } catch (Exception e) {}
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uv_adapter_article, parent, false);
        }

        TextView articleTitle = ViewHolder.<TextView> get(convertView, R.id.articleTitle);
        articleTitle.setText(getItem(position).getTitle());
        
        return convertView;
    }

    public void refresh(List<Article> articles) {
        this.mArticles = articles;
        notifyDataSetChanged();
    }
}
