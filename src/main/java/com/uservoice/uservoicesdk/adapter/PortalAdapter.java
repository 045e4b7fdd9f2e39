/*
 * Drives a RecyclerView with at most two rows: a forum row when a forum is set, followed by one
 * row that embeds the article list in a LinearListView. The article row gets a fresh
 * ArticleAdapter over the current article list on each bind, and the forum row shows a suggestion
 * counter that starts as -1, meaning not yet known, with a loading bar in its place. Setters
 * replace the forum, articles or counter and call notifyDataSetChanged; clicks on either row go to
 * the listener set by setListener.
 */
package com.uservoice.uservoicesdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.ui.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class PortalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Article> mListArticle;
	private Forum mForum;
	private int mForumSuggestionCounter;
	PortalAdapter.OnPortalItemClick mListener;

	private static final int VIEW_FORUM = 0;
	private static final int VIEW_ARTICLE = 1;

	public PortalAdapter() {
		mListArticle = new ArrayList<>();
		mForumSuggestionCounter = -1;
	}

	@Override
	public int getItemCount() {
		// The article row is always counted, so there is 1 row without a forum and 2 with one.
		int count = mForum == null ? 0 : 1;

		count++;
		return count;
	}

	@Override
	public int getItemViewType( int position ) {
		// With no forum set, the only row is the article row.
		if( position == 0 && mForum != null )
			return VIEW_FORUM;
		else { return VIEW_ARTICLE; }
	}

	private void onBindArticle( PortalAdapter.ArticleViewHolder holder, final int position ) {
		// Each bind wraps the current list in a new ArticleAdapter, so a list swapped in by
		// setArticleList appears once the row is bound again.
		ArticleAdapter articleAdapter = new ArticleAdapter(mListArticle);
		holder.articleListView.setAdapter(articleAdapter);
	}

	private void onBindForum( PortalAdapter.ForumViewHolder holder, final int position ) {
		if( mForumSuggestionCounter != -1 ) {
			String counterText = String.valueOf(mForumSuggestionCounter);
			// Counts above 999 show "999+" while the plural unit still uses the real count, so
			// 1500 shows "999+" with the unit form for 1500.
			if( mForumSuggestionCounter > 999 ) {
				counterText = "999+";
			}

			holder.suggestionCounter.setText(counterText);
			holder.suggestionCounterUnit.setText(holder.suggestionCounterUnit
					.getResources().getQuantityString(R.plurals.uf_sdk_topics,
					mForumSuggestionCounter));

			// set visibility
			holder.suggestionCounterArea.setVisibility(View.VISIBLE);
			holder.suggestionCounterLoadingbar.setVisibility(View.GONE);
		} else {
			// While the counter is -1, the loading bar takes the place of the counter area.
			holder.suggestionCounterArea.setVisibility(View.GONE);
			holder.suggestionCounterLoadingbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
		switch( getItemViewType(position) ) {
		case VIEW_FORUM:
			onBindForum((ForumViewHolder) holder, position);
			break;
		case VIEW_ARTICLE:
			onBindArticle((ArticleViewHolder) holder, position);
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		// Each view type gets its own layout and holder class, matching the casts in
		// onBindViewHolder.
		switch( viewType ) {
		case VIEW_FORUM:
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.uv_adapter_portal_forum, parent, false);
			return new ForumViewHolder(view);
		case VIEW_ARTICLE:
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.uv_adapter_atricle_list, parent, false);
			return new ArticleViewHolder(view);

		}

		return null;
	}

	public void setArticleList( List<Article> articles ) {
		mListArticle = articles;
		notifyDataSetChanged();
	}

	public void setForum( Forum forum ) {
		mForum = forum;
		notifyDataSetChanged();
	}

	public void setForumSuggestionCounter( int count ) {
		mForumSuggestionCounter = count;
		notifyDataSetChanged();
	}

	public void setListener( PortalAdapter.OnPortalItemClick onPortalItemClick ) {
		mListener = onPortalItemClick;
	}

	public interface OnPortalItemClick {
		void onArticleItemClick( Article article );

		void onForumClick( Forum forum );
	}

	public class ArticleViewHolder extends RecyclerView.ViewHolder {
		public LinearListView articleListView;

		public ArticleViewHolder( View itemView ) {
			super(itemView);

			articleListView = (LinearListView) itemView
					.findViewById(R.id.uv_article_listView);
			articleListView
					.setOnItemClickListener(new LinearListView.OnItemClickListener() {
						@Override
						public void onItemClick(
								LinearListView parent,
								View view,
								int position,
								long id) {
							// The clicked article comes from the embedded list's own adapter, the
							// ArticleAdapter set in onBindArticle.
							if( mListener != null ) {
								mListener
										.onArticleItemClick((Article) parent
												.getAdapter().getItem(position));
							}
						}
					});
		}
	}

	public class ForumViewHolder extends RecyclerView.ViewHolder {
		public TextView suggestionCounter;
		public TextView suggestionCounterUnit;
		public ViewGroup suggestionCounterArea;
		public ProgressBar suggestionCounterLoadingbar;

		public ForumViewHolder( View itemView ) {
			super(itemView);

			suggestionCounter = (TextView) itemView
					.findViewById(R.id.uv_suggestionCounter);
			suggestionCounterUnit = (TextView) itemView
					.findViewById(R.id.uv_suggestionCounter_unit);
			suggestionCounterArea = (ViewGroup) itemView
					.findViewById(R.id.uv_suggestionCounter_area);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					// The forum passed is the one the adapter holds when the click happens, not
					// when the holder was built.
					if( mListener != null )
						mListener.onForumClick(mForum);
				}
			});

			// getting loading bar
			suggestionCounterLoadingbar = (ProgressBar) itemView
					.findViewById(R.id.uv_suggestion_counter_loadingbar);
		}
	}
}
