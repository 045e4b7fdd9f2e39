/*
 * Feeds a suggestion detail list in which row 0 is the suggestion itself, row 1 is the admin
 * response when the suggestion has one, and every later row is a comment. getItemViewType picks
 * the row kind from the position, and getView sends it to one of three builders, each inflating
 * its own layout only when no recycled view is given. Comments arrive as pages through
 * addListComments, which keeps every page and rebuilds the flat comment list from all of them;
 * addNewComment and clear change that list directly, and each mutator ends with
 * notifyDataSetChanged.
 */
package com.uservoice.uservoicesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.bean.Comment;
import com.uservoice.uservoicesdk.bean.ListComments;
import com.uservoice.uservoicesdk.bean.Response;
import com.uservoice.uservoicesdk.bean.Status;
import com.uservoice.uservoicesdk.bean.Suggestion;
import com.uservoice.uservoicesdk.util.CollectionUtils;
import com.uservoice.uservoicesdk.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter {
    /**
     * The suggestion shown in row 0; whether it has a response decides if row 1 is a response row,
     * which shifts every comment row by one.
     */
    private Suggestion mSuggestion;
    /**
     * Flat list of comments in display order; with the three-argument constructor it is the
     * caller's list itself, so clear and addNewComment change that list too.
     */
    private List<Comment> mCommentData;
    /**
     * Every page received so far, kept so getComments can rebuild mCommentData from all of them in
     * page order.
     */
    private List<ListComments> mListComments;
    private Context mContext;

    private static final int SUGGESTION_TYPE = 0;
    private static final int COMMENT_TYPE = 1;
    private static final int RESPONESE_TYPE = 2;

    public CommentAdapter(Context context, Suggestion suggestion) {
    	mSuggestion = suggestion;
    	mListComments = new ArrayList<>();
    	mCommentData = new ArrayList<>();
        this.mContext = context;
    }
    
    public CommentAdapter(Context context, Suggestion suggestion,List<Comment> comments) {
        mSuggestion = suggestion;
        mListComments = new ArrayList<>();
        mCommentData = comments;
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0: return SUGGESTION_TYPE;
            case 1:
                if (mSuggestion.getResponse() != null)
                    return RESPONESE_TYPE;
                else
                    return COMMENT_TYPE;
        }
        return COMMENT_TYPE;
    }

    @Override
    public int getCount() {
        // One suggestion row, one row per comment, plus one response row when a response exists;
        // three comments and a response give 1 + 3 + 1 = 5 rows.
        return 1 + mCommentData.size() + (mSuggestion.getResponse() == null ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Comment rows start after the suggestion row and the optional response row, so with a
        // response, position 4 maps to comment index 4 - 1 - 1 = 2.
        int responseOffset = mSuggestion.getResponse() == null ? 0 : 1;
        switch (position) {
        case 0:
            return mSuggestion;
        }
        return mCommentData.get(position - 1 - responseOffset);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch(getItemViewType(position)) {
        case SUGGESTION_TYPE: return getSuggestionView(position, convertView, parent);
        case COMMENT_TYPE: return getCommentView(position, convertView, parent);
        case RESPONESE_TYPE: return getResponseView(position, convertView, parent);
        }
        return null;
    }

    private View getSuggestionView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uv_adapter_suggestion_detail, parent, false);
        }
        Suggestion suggestion = mSuggestion;

        TextView suggestionText = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_text);
        suggestionText.setText(suggestion.getText());

        TextView suggestionName = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_name);
        // Without a creator the name view is cleared, so a recycled view shows no earlier name.
        if (suggestion.getCreater() != null) {
            suggestionName.setText(suggestion.getCreater().getName());
        } else {
            suggestionName.setText("");
        }

        TextView suggestionTime = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_time);
        suggestionTime.setText(DateFormat.getDateInstance().format(suggestion.getCreatedAt()));

        TextView commentCount = ViewHolder.<TextView> get(convertView, R.id.uv_comment_count);
        commentCount.setText(Utils.getQuantityString(commentCount, R.plurals.uv_comments, suggestion.getCommentsCount()));

        TextView title = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_title);
        title.setText(suggestion.getTitle());

        TextView subscriberCount = ViewHolder.<TextView> get(convertView, R.id.uv_subscriber_count);
        // The plural form is chosen by the subscriber count, and that same count is then filled
        // into the chosen format string.
        subscriberCount.setText(String.format(
        		subscriberCount.getContext().getResources().getQuantityString(R.plurals.uf_sdk_number_of_subscribers_format, suggestion.getSubscriberCount()),
                suggestion.getSubscriberCount()));

        TextView status = ViewHolder.<TextView> get(convertView, R.id.uv_suggestion_status);
        View statusArea = ViewHolder.<View> get(convertView, R.id.uv_suggestion_status_area);
        View statusColor = ViewHolder.<View> get(convertView, R.id.uv_suggestion_status_color);
        // With no status all three status views are hidden; otherwise all three are shown, and the
        // label and the color bar share one parsed color.
        if (suggestion.getStatus() == null) {
            status.setVisibility(View.GONE);
            statusColor.setVisibility(View.GONE);
            statusArea.setVisibility(View.GONE);
        } else {
        		statusArea.setVisibility(View.VISIBLE);
            // An empty or bad hex value keeps the current text color rather than failing the row.
            int color = status.getCurrentTextColor();
            try {
                color = Color.parseColor(suggestion.getStatus().getHexColor());
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {}
            status.setVisibility(View.VISIBLE);
            status.setTextColor(color);
            status.setText(Suggestion.getTranslationStatus(mContext,suggestion.getStatus().getName()).toUpperCase(Locale.getDefault()));
            statusColor.setVisibility(View.VISIBLE);
            statusColor.setBackgroundColor(color);
        }
        
        return convertView;
    }


    private View getCommentView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uv_adapter_comment, parent, false);
        }

        Comment comment = (Comment) getItem(position);

        TextView name = ViewHolder.<TextView> get(convertView, R.id.uv_name);
        TextView date = ViewHolder.<TextView> get(convertView, R.id.uv_date);
        TextView text = ViewHolder.<TextView> get(convertView, R.id.uv_text);
        ViewHolder.get(convertView, R.id.uv_avatar);

        name.setText(comment.getCreater().getName());
        date.setText(DateFormat.getDateInstance().format(comment.getCreatedAt()));
        text.setText(comment.getText());
        
        String url = comment.getCreater().getAvatarUrl();
        if (!TextUtils.isEmpty(url)) {
        	if (url.startsWith("http")) {        		
        	}
        }

        return convertView;
    }


    private View getResponseView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uv_adapter_suggestion_response, parent, false);
        }

        Response response = mSuggestion.getResponse();

        TextView status = ViewHolder.<TextView> get(convertView, R.id.uv_response_status);
        TextView name = ViewHolder.<TextView> get(convertView, R.id.uv_name);
        TextView date = ViewHolder.<TextView> get(convertView, R.id.uv_date);
        TextView text = ViewHolder.<TextView> get(convertView, R.id.uv_text);
        ViewHolder.get(convertView, R.id.uv_avatar);

        name.setText(response.getCreater().getName());
        date.setText(DateFormat.getDateInstance().format(response.getCreatedAt()));
        text.setText(response.getText());
        
        Status suggestionStatus = mSuggestion.getStatus();
        if (suggestionStatus != null) {
	        if (!TextUtils.isEmpty(suggestionStatus.getName())) {
	        	    // The label reads the admin response format filled with the translated,
	        	    // upper-cased status name; an empty name leaves the label text as it was.
	        	    status.setText(String.format(parent.getContext().getString(R.string.uv_admin_response_format), Suggestion.getTranslationStatus(mContext,suggestionStatus.getName()).toUpperCase(Locale.getDefault())));
	        }
	        // An empty or bad hex color keeps the previous text color rather than failing the row.
	        try {
	        		status.setTextColor(Color.parseColor(suggestionStatus.getHexColor()));
	        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {}
	    }
        
        String url = response.getCreater().getAvatarUrl();
        if (!TextUtils.isEmpty(url)) {
        		if (url.startsWith("http")) {        		
        		}
        }

        return convertView;
    }

    public void addNewComment( Suggestion suggestion,Comment comment ){
    	// The suggestion is replaced too, so the row count and the response row follow the updated
    	// bean, and the new comment goes first. Only mCommentData gets it, so a later
    	// addListComments, which rebuilds the list from the stored pages, keeps it only if one of
    	// those pages holds it.
    	mSuggestion = suggestion;
    	mCommentData.add(0, comment);
    	notifyDataSetChanged();
    }

	public void addListComments( ListComments listComments ) {
		// Each call stores the page and rebuilds the whole comment list; adding the same page
		// twice stores it twice, and its repeated comments then go through
		// removeDuplicateWithOrder.
		mListComments.add(listComments);
		mCommentData = getComments();

		notifyDataSetChanged();
	}

	public void clear(){
		mListComments.clear();
		mCommentData.clear();

		notifyDataSetChanged();
	}

	public List<Comment> getListComments(){
		return mCommentData;
	}
	
	public Suggestion getSuggestion(){
		return mSuggestion;
	}
	
	private List<Comment> getComments(){
		// The comparator puts the higher page number first, so pages 1, 3 and 2 are ordered 3, 2,
		// 1 and their comments are concatenated in that order. It never returns 0, so two pages
		// with the same number have no fixed order between them.
		Collections.sort(mListComments,new Comparator<ListComments>() {
			@Override
			public int compare( ListComments lhs, ListComments rhs ) {
				return lhs.getPage() < rhs.getPage() ? 1 : -1;
			}
		});

		List<Comment> comments = new ArrayList<>();
		for( ListComments listComments : mListComments )
			comments.addAll(listComments.getComments());

		comments = CollectionUtils.removeDuplicateWithOrder(comments);

		return comments;
	}
}
