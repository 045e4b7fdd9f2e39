/*
 * Builds list rows for article search results, marking each occurrence of the current search term
 * in the title and in a short excerpt of the answer. refreshArticles swaps in a new result set
 * together with the term to mark, then notifies the list; clear only empties the results. getView
 * hands every row to getArticleView, which rebuilds the row from the article at that position and
 * the stored term.
 */
package com.uservoice.uservoicesdk.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.util.LogUtils;

public class SearchAdapter extends BaseAdapter {
    private static final String TAG = SearchAdapter.class.getSimpleName();
    private static final int ARTICLE_TYPE = 0;
    /**
     * Starts as an empty result set, so getCount works before any results arrive.
     */
    private ListArticles mArticles = new ListArticles();
    /**
     * Term to highlight, or null when there is none; only refreshArticles sets it, and clear keeps
     * it.
     */
    private String mHighLightString;

    public SearchAdapter() {
        super();
    }

    public void clear() {
        mArticles = new ListArticles();
        notifyDataSetChanged();
    }

    public View getArticleView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; ViewHolder caches the child lookups on it.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uv_instant_answer_item, parent,
                    false);
        TextView title = ViewHolder.<TextView> get(convertView, R.id.uv_title);
        TextView content = ViewHolder.<TextView> get(convertView, R.id.uv_article_content);

        ImageView icon = ViewHolder.<ImageView> get(convertView, R.id.uv_icon);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.zenfone_care_search_result);

        Article article = (Article) getItem(position);
        String titleText = article.getTitle();
        // Matching uses lowercased copies of the term and the title, but the spans go on the
        // original title, so "Wifi" matches the term "wifi" and keeps its case. Searching again
        // from index+1 also marks overlapping matches, e.g. "aa" in "aaa" at 0 and 1.
        if(mHighLightString != null && titleText != null) {
            String highLightString = mHighLightString.toLowerCase();
            String lowerTitle = titleText.toLowerCase();
            SpannableString sStr = new SpannableString(titleText);
            int length = highLightString.length();
            int index = lowerTitle.indexOf(highLightString);
            while(index >= 0) {
                sStr.setSpan(new ForegroundColorSpan(Color.parseColor("#07b0f1")), index, index+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = lowerTitle.indexOf(highLightString, index+1);
            }
            title.setText(sStr);
        } else {
            title.setText(titleText);
        }

        content.setVisibility(View.VISIBLE);
        try {
            String text = Html.fromHtml(article.getAnswer()).toString();
            // After the HTML is flattened, tabs and line breaks become spaces. Any object
            // replacement character with whitespace on both sides is removed together with that
            // whitespace.
            String contentText = text.replaceAll("[\\t\\n\\r]"," ").replaceAll("\\s+\uFFFC\\s+", "");
            StringBuilder answer = new StringBuilder(contentText);
            // The excerpt is at most 72 characters and by default starts at the beginning of the
            // answer.
            int start = 0, max = 72, end = max;
            boolean withEllipsis = true;
            if(mHighLightString != null) {
                // This search is case-sensitive, unlike the highlighting below, so a match that
                // differs only in case leaves the excerpt at the start.
                int highLightIndex = answer.indexOf(mHighLightString);
                // Start the excerpt a little before the match when it is not near the beginning
                if(highLightIndex > 16) {
                    start = highLightIndex - 10;
                }
            }
            // Example: a term found at 40 in a 200-character answer gives start 30 and end 102,
            // and "..." is appended; in an 80-character answer end becomes 80 and no ellipsis is
            // added.
            if(answer.length() > start + max) {
                end = start + max;
            } else {
                end = answer.length();
                withEllipsis = false;
            }
            StringBuilder sb = new StringBuilder(answer.substring(start, end));
            if (withEllipsis)
                sb.append("...");
            if(mHighLightString != null) {

                // Marks matches inside the excerpt, including the appended "...", in the same way
                // as the title.
                SpannableString sStr = new SpannableString(sb);
                String highLightString = mHighLightString.toLowerCase();
                String lowerExcerpt = sb.toString().toLowerCase();
                int length = highLightString.length();
                int index = lowerExcerpt.indexOf(highLightString);
                while(index >= 0) {
                    sStr.setSpan(new ForegroundColorSpan(Color.parseColor("#07b0f1")), index, index+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = lowerExcerpt.indexOf(highLightString, index+1);
                }
                content.setText(sStr);
            } else {
                content.setText(sb.toString());
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Cannot extract content.", e);
            content.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mArticles.getArticles().size();
    }

    @Override
    public Object getItem(int position) {
        return mArticles.getArticles().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Article ids are strings; a numeric id becomes the row id, and any id that fails to parse
        // falls back to the position.
        try {
            return Integer.parseInt(mArticles.getArticles().get(position).getId());
        } catch (Exception e) {
            return position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE_TYPE;
    }

    public ListArticles getListArticles() {
        return mArticles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getArticleView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void refreshArticles(ListArticles listArticles, String highLight) {
        // The term is stored before notifying, so the rebind that follows already uses it.
        mHighLightString = highLight;
        // A null list is replaced by an empty one, so getCount never dereferences null.
        if (listArticles != null) {
            this.mArticles = listArticles;
        } else {
            this.mArticles = new ListArticles();
        }
        notifyDataSetChanged();
    }

    /**
     * Only asks the list to rebind with the current results and term.
     */
    public void show() {
        notifyDataSetChanged();
    }
}
