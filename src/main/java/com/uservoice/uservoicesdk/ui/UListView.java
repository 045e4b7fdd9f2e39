/*
 * A list that installs itself as its own scroll listener and fans each scroll event out to up to
 * three optional callbacks: a caller's scroll listener, a load-more listener and a scroll-to-top
 * listener. Load-more fires once the end of the visible range reaches 70% of the item count. A
 * flag guards it and stays set until onLoadMoreComplete is called.
 */
package com.uservoice.uservoicesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "LoadMoreListView";

	/**
	 * True from the moment load-more fires until onLoadMoreComplete; if that is never called, no
	 * further load-more callbacks happen.
	 */
	private boolean mIsLoadingMore = false;

	private OnScrollListener mOnScrollListener;
	private OnScrollTopListener mOnScrollTopListener;

	private OnLoadMoreListener mOnLoadMoreListener;

	public UListView(Context context) {
		super(context);
		init(context);
	}

	public UListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls super directly because the overridden setOnScrollListener below only stores a
		// listener and would not register this view.
		super.setOnScrollListener(this);
	}

	/**
	 * Default OnLoadMoreListener callback.
	 * 
	 * Override this to provide your own implementation.
	 */
	public void onLoadMore() {
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Notify the loading more operation has finished
	 */
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (mOnLoadMoreListener != null) {
			// E.g. 20 items give a threshold of 14, so first item 5 with 9 visible (5 + 9 = 14)
			// triggers; with 0 items, 0 >= 0 also passes.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount * 0.7f;

			if (!mIsLoadingMore && loadMore) {
				mIsLoadingMore = true;
				onLoadMore();
			}
		}

		if (mOnScrollTopListener != null) {
			boolean isTop = false;

			// No children counts as top; a negative top on the first child means it is partly
			// scrolled above the list's edge.
			if (getChildCount() == 0) {
				isTop = true;
			} else if (getChildAt(0).getTop() < 0) {
				isTop = false;
			} else {
				isTop = true;
			}

			// Reported on every scroll event, true only when position 0 is first and its top is
			// not above the edge.
			mOnScrollTopListener.onScrollToTop(firstVisibleItem == 0 && isTop);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so this view stays the registered listener and forwards events to
		// l.
		this.mOnScrollListener = l;
	}

	public void setOnScrollTopListener(OnScrollTopListener l) {
		this.mOnScrollTopListener = l;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnScrollTopListener {
		public void onScrollToTop(boolean isTop);
	}
}
