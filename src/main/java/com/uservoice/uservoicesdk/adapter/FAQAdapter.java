/*
 * Lists FAQ articles, each row showing the title and a plain-text preview of the answer HTML, with
 * the read count hidden. setArticles copies the given articles into the adapter's own list, and
 * getView builds each row through createView, trims the preview with checkMaxLength and wires a
 * click on the row layout to the listener set by setListener, if one is set.
 */
package com.uservoice.uservoicesdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.bean.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	The FAQAdapter class represents an adapter of all FAQ articles listed.
 * 
 */
public class FAQAdapter extends BaseAdapter {
	
	private Context mContext;			// The context
	List<Article> mArticleList;			// An ArrayList of Articles
	
	// Listener
	FAQAdapter.OnPortalItemClick mListener;
	
	// View type
	public static final int VIEW_TYPE_ARTICLE = 0;
	
	// Cached maximum number of characters shown in the content preview
	private int mTextMaxLength = -1;
	
	/**
	 * Constructor
	 */
	public FAQAdapter( Context context ) {
		mArticleList = new ArrayList<>();
		mContext = context;
	}
	
	/**
	 * The cap is computed once, from the first text whose measured width spans at least maxlines
	 * screen widths, and is then reused for every later row. Example: a 300-character text
	 * measured at 3000 px on a 1000 px wide screen gives 3 lines; with maxlines 2 the cap becomes
	 * 2 * 300 / 3 = 200 characters. Until some text reaches that many lines the cap stays -1 and
	 * texts pass through whole.
	 */
	private String checkMaxLength( String text, float textSize, int maxlines ) {
		
		if( mTextMaxLength == -1 ) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			
			Rect bounds = new Rect();
			Paint textPaint = new Paint();
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds (text, 0, text.length(), bounds);
			
			int widthTextInPx = (int)Math.ceil(bounds.width()); 
			int numberOfLines = widthTextInPx / metrics.widthPixels;
			
			if( numberOfLines >= maxlines ) {
				mTextMaxLength = maxlines*text.length()/numberOfLines; 
			}
		}
		
		if( mTextMaxLength != -1 && mTextMaxLength < text.length() ) {
			return text.substring(0, mTextMaxLength);
		} else {
			return text;
		}
	}

	/**
	 * Returns the given view, or inflates a new one if it is null.
	 */
	public View createView(View convertView, ViewGroup parent,int viewType) {
		if (convertView == null) {			
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        	convertView = inflater.inflate(R.layout.uf_sdk_adapter_article, parent, false);
		}
		return convertView;
	}
	
	/**
	 * Get the context
	 * @return The context
	 */
	public Context getContext() {
		return mContext;
	}
	
	
	public List<Article> getArticles(){
		return mArticleList;
	}
	
	@Override
	public int getCount() {
		return mArticleList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mArticleList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = createView(convertView, parent,VIEW_TYPE_ARTICLE);
		
		TextView articleTitle = ViewHolder.get(v, R.id.articleTitle);
		TextView articleReadCount = ViewHolder.get(v, R.id.read_count);
		TextView contentView = ViewHolder.get(v, R.id.content);
		View layout = ViewHolder.get(v, R.id.layout);

		articleTitle.setText(mArticleList.get(position).getTitle());
		articleReadCount.setText(mContext.getString(R.string.uf_sdk_article_read_count, mArticleList.get(position).getUses()));
		// The read count text is set and the view is then hidden, so the row never shows it.
		articleReadCount.setVisibility(View.GONE);
		
		String content = "";
		
		String htmlContent = mArticleList.get(position).getAnswerHTML();
		
		if(htmlContent != null){
			content += Html.fromHtml(htmlContent).toString().replace("\n", " ");
		}
			
		// Every run of whitespace collapses to one space and a single leading space is dropped, so
		// "  Hello   world" becomes "Hello world".
		content = content.replaceAll("\\s+", " ");
		if(content.startsWith(" "))
			content = content.substring(1,content.length());
		
		contentView.setText(checkMaxLength(content,contentView.getTextSize(),contentView.getMaxLines()));
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				if( mListener != null ) {
					// The click uses the position captured when the row was bound to look up the
					// article.
					mListener.OnArticleItemClick(mArticleList.get(position), position);
				}
			}
		});

		return v;
	}
	
	/**
	 * Set an ArrayList of Article
	 */
	public void setArticles( List<Article> articles ) {
		// The list is cleared and refilled rather than replaced, so the caller's list is not held
		// by the adapter.
		mArticleList.clear();
		mArticleList.addAll(articles);
		notifyDataSetChanged();
	}

	public void setListener( OnPortalItemClick onPortalItemClick ){
		mListener = onPortalItemClick;
	}

	public interface OnPortalItemClick {
		void OnArticleItemClick( Article article, int position );
	}
}
