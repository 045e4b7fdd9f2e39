/*
 * Feeds a forum list with a header row showing the total topic count, followed by one row per
 * suggestion. Suggestions arrive in pages. The adapter keeps the pages sorted by page number and
 * flattens them into data, which rows read with an offset of one because position 0 is the header.
 * add replaces or appends a page, rebuilds data and records that page's paging info, which the
 * header uses for its count. clear and clearCurrentPageInfo reset the pages and the count
 * separately.
 */
package com.uservoice.uservoicesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.bean.ListSuggestions;
import com.uservoice.uservoicesdk.bean.PageInfo;
import com.uservoice.uservoicesdk.bean.Suggestion;
import com.uservoice.uservoicesdk.util.CollectionUtils;
import com.uservoice.uservoicesdk.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SuggestionAdapter extends BaseAdapter {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    /**
     * Pages received so far; add keeps one entry per page number.
     */
    private List<ListSuggestions> suggestions;
    /**
     * Flattened suggestions of all pages in page order, rebuilt after every change to the pages;
     * only clear edits it directly.
     */
    private List<Suggestion> data;
    /**
     * Paging info that drives the header count; when it is null the count and unit are hidden.
     */
    private PageInfo currentPageInfo;
    private int totalPage;

    public SuggestionAdapter(Context context) {
        mContext = context;
        suggestions = new ArrayList<>();
        data = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so the sort in getSuggestions reorders that list in place.
     * currentPageInfo comes from the last page after sorting, which is the highest page number
     * when every page has paging info.
     */
    public SuggestionAdapter(Context context, List<ListSuggestions> suggestions) {
        mContext = context;
        this.suggestions = suggestions;
        data = getSuggestions();
        if (suggestions.size() > 0) {
            currentPageInfo = this.suggestions.get(suggestions.size() - 1).getPageInfo();
        }
    }

    private List<Suggestion> getSuggestions() {
        // A pair where either page or its paging info is null compares as equal, so such pages are
        // not moved relative to each other by this comparison.
        Collections.sort(suggestions, new Comparator<ListSuggestions>() {

            @Override
            public int compare(ListSuggestions lhs, ListSuggestions rhs) {
                if (lhs != null && rhs != null && lhs.getPageInfo() != null && rhs.getPageInfo() != null) {
                    return lhs.getPageInfo().getPage() - rhs.getPageInfo().getPage();
                } else {
                    return 0;
                }
            }
        });

        List<Suggestion> suggestions = new ArrayList<>();
        for (ListSuggestions l : this.suggestions) {
            // Each page's suggestions pass through CollectionUtils.removeDuplicateWithOrder before
            // being appended, so data follows page order and then the order within each page.
            suggestions.addAll(CollectionUtils.removeDuplicateWithOrder(l.getSuggestions()));
        }
        return suggestions;
    }

    /**
     * A page with the same page number as a stored one replaces it, so reloading page 2 does not
     * duplicate its rows; otherwise the page is appended and sorted into place by getSuggestions.
     * Both the incoming page and every stored page it is compared with need paging info here.
     */
    public synchronized void add(ListSuggestions suggestions) {
        boolean find = false;
        for(int i = 0; i < this.suggestions.size(); i++) {
            ListSuggestions l = this.suggestions.get(i);
            if(l.getPageInfo().getPage() == suggestions.getPageInfo().getPage()) {
                this.suggestions.set(i, suggestions);
                find = true;
                break;
            }
        }
        if(!find) {
            this.suggestions.add(suggestions);
        }
        data = getSuggestions();
        // The header count follows the page just added, even when that page is earlier than others
        // already held.
        currentPageInfo = suggestions.getPageInfo();
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.suggestions.clear();
        data.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Hides the header count on the next bind without touching the loaded suggestions; nothing is
     * notified here.
     */
    public void clearCurrentPageInfo() {
        currentPageInfo = null;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an adapter with no suggestions still shows the header.
        return data.size() + 1;
    }

    public PageInfo getCurrentPageInfo() {
        return currentPageInfo;
    }

    @Override
    public Suggestion getItem(int position) {
        // Position 0 is the header and has no suggestion; row n maps to data index n - 1.
        if (position == 0) {
            return null;
        } else {
            return data.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // For the header, data.get(-1) throws, and the empty catch leaves -1 as its id.
        long id = -1;
        try {
            id = data.get(position - 1).getId();
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    public List<ListSuggestions> getListSuggestions() {
        return suggestions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view has the type of its position, because getItemViewType keeps the header
        // and item layouts apart.
        if (convertView == null)
            if (getItemViewType(position) == TYPE_HEAD) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.uf_sdk_forum_head_layout, parent,
                        false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.uv_adapter_suggestion, parent,
                        false);
            }

        if (getItemViewType(position) == TYPE_HEAD) {
            TextView count = ViewHolder.<TextView> get(convertView, R.id.count);
            TextView unit = ViewHolder.<TextView> get(convertView, R.id.unit);
            ViewHolder.get(convertView, R.id.tip);

            // The count takes the action bar colour unless Utils.isSimilarToWhite reports that
            // colour as near white.
            if (!Utils.isSimilarToWhite(UserVoice.getConfig().getActionBarColor())) {
                count.setTextColor(UserVoice.getConfig().getActionBarColor());
            }

            if (currentPageInfo != null) {
                String countStr = String.valueOf(currentPageInfo.getTotal_records());
                // Totals above 999 are shown as "999+", e.g. for 1000 records, while the plural
                // unit is still chosen from the real total.
                if (currentPageInfo.getTotal_records() > 999) {
                    countStr = "999+";
                }
                count.setText(countStr);
                unit.setText(mContext.getResources().getQuantityString(R.plurals.uf_sdk_topics, currentPageInfo.getTotal_records()));
                count.setVisibility(View.VISIBLE);
                unit.setVisibility(View.VISIBLE);
            } else {
                count.setVisibility(View.INVISIBLE);
                unit.setVisibility(View.INVISIBLE);
            }
            return convertView;
        } else {

            // Every position above 0 maps to a suggestion in data, so no null check is made.
            Suggestion suggestion = getItem(position);

            ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_text).setText(suggestion
                    .getText());
            TextView suggestionName = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_name);

            // When there is no creator the name is cleared, so a recycled row shows no previous
            // name.
            if (suggestion.getCreater() != null) {
                suggestionName.setText(suggestion.getCreater().getName());
            } else {
                suggestionName.setText("");
            }
            ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_time).setText(DateFormat
                    .getDateInstance().format(suggestion.getCreatedAt()));
            final TextView commentCountView = ViewHolder.<TextView> get(convertView, R.id.uv_comment_count);
            commentCountView.setText(Utils.getQuantityString(commentCountView,
                    R.plurals.uv_comments, suggestion.getCommentsCount()));
            ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_title).setText(suggestion
                    .getTitle());

            final TextView subscriberCountView = ViewHolder.<TextView> get(convertView, R.id.uv_subscriber_count);
            // The subscriber count picks the plural format and also fills that format's
            // placeholder with the same number.
            subscriberCountView.setText(String.format(subscriberCountView.getContext().getResources().getQuantityString(R.plurals.uf_sdk_number_of_subscribers_format, suggestion.getSubscriberCount()), suggestion.getSubscriberCount()));

            TextView suggestionStatusView = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_status);
            View statusAreaView = ViewHolder.<View> get(convertView, R.id.uv_suggestion_status_area);
            View statusColor = ViewHolder.<View> get(convertView, R.id.uv_suggestion_status_color);

            // Without a status, the label, the colour swatch and their area are all hidden, which
            // also clears them on recycled rows.
            if(suggestion.getStatus() == null) {
                suggestionStatusView.setVisibility(View.GONE);
                statusColor.setVisibility(View.GONE);
                statusAreaView.setVisibility(View.GONE);
            } else {
                statusAreaView.setVisibility(View.VISIBLE);
                String color = suggestion.getStatus().getHexColor();
                // An empty or bad hex colour keeps the current text colour rather than failing
                // the row.
                int colorInt = suggestionStatusView.getCurrentTextColor();
                try {
                    colorInt = Color.parseColor(color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {}
                suggestionStatusView.setVisibility(View.VISIBLE);
                suggestionStatusView.setTextColor(colorInt);
                // The status name is translated through Suggestion.getTranslationStatus and
                // upper-cased in the default locale; the swatch uses the same colour as the text.
                suggestionStatusView.setText(Suggestion.getTranslationStatus(mContext, suggestion.getStatus().getName())
                        .toUpperCase(Locale.getDefault()));
                statusColor.setVisibility(View.VISIBLE);
                statusColor.setBackgroundColor(colorInt);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
