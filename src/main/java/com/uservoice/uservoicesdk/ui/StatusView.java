/*
 * A frame that switches between its ordinary content children and two optional placeholders, an
 * error view and a loading view, each added as a hidden child. showErrorView and showLoadingView
 * hide every child and then reveal one placeholder. showContent reveals every child and then hides
 * both placeholders again. Because the placeholders are children too, the show-all and hide-all
 * loops reach them.
 */
package com.uservoice.uservoicesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class StatusView extends FrameLayout {

	private View ErrorView;
	private View LoadingView;

	public StatusView(Context context) {
		this(context, null);
	}

	public StatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void hideAllChild() {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setVisibility(GONE);
		}
	}

	private void showAllChild() {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setVisibility(VISIBLE);
		}
	}

	public View getErrorView() {
		return ErrorView;
	}

	public View getLoadingView() {
		return LoadingView;
	}

	/**
	 * Inflates with this frame as parent but without attaching, so the view gets this layout's
	 * params and is added only once, by setErrorView(View).
	 */
	public void setErrorView(int resId) {
		View view =
				((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, this, false);

		setErrorView(view);
	}

	public void setErrorView(View view) {
		// The old placeholder is removed first, so the frame holds at most one error view child.
		if (ErrorView != null) {
			this.removeView(ErrorView);
			ErrorView = null;
		}
		// A new placeholder starts hidden, so adding it does not cover the content already shown.
		view.setVisibility(View.GONE);
		addView(view);
		ErrorView = view;
	}

	public void setLoadingView(int resId) {
		View view =
				((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, this, false);

		setLoadingView(view);
	}

	public void setLoadingView(View view) {
		if (LoadingView != null) {
			this.removeView(LoadingView);
			LoadingView = null;
		}
		view.setVisibility(View.GONE);
		addView(view);
		LoadingView = view;
	}

	public void showContent() {
		// The order matters: showing every child first and then hiding the placeholders leaves
		// only content visible; the reverse would leave both placeholders showing.
		showAllChild();
		if (ErrorView != null) {
			ErrorView.setVisibility(View.GONE);
		}
		if (LoadingView != null) {
			LoadingView.setVisibility(View.GONE);
		}
	}

	public void showErrorView() {
		// With no error view set, nothing changes and the current children stay as they are.
		if (ErrorView != null) {
			hideAllChild();
			ErrorView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoadingView() {
		if (LoadingView != null) {
			hideAllChild();
			LoadingView.setVisibility(View.VISIBLE);
		}

	}
}
