/*
 * Shows one tab per ViewPager page in a horizontally scrolling strip and keeps the selected tab in
 * step with the pager. setViewPager registers this view as the pager's page-change listener and
 * calls notifyDataSetChanged, which rebuilds the tabs inside an IcsLinearLayout from the adapter's
 * titles, icons and colors. A tab click moves the pager. The pager's onPageSelected calls
 * setCurrentItem, which marks one tab selected and posts a runnable that scrolls that tab to the
 * center. onMeasure sets the width cap each TabView applies to itself, and other page events are
 * passed to an optional listener.
 */
package com.teltario.calculator.unitconvert;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltario.calculator.R;
import com.teltario.calculator.Styleable;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final String TAG = TabPageIndicator.class.getSimpleName();

    private final IcsLinearLayout mTabLayout;
    /**
     * Width cap for each tab in pixels, set by onMeasure; -1 means no cap.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The pending centering scroll, or null when none is posted and waiting.
     */
    private Runnable mTabSelector;
    private OnTabReselectedListener mTabReselectedListener;

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    private class TabView extends TextView {

        private int mIndex;
        /**
         * Entry 0 is shown when the tab is selected and entry 1 otherwise. Both start null, so a
         * tab given no icons shows none.
         */
        private Drawable[] icons = new Drawable[2];

        public TabView(Context context) {
            super(context);

            Resources mResources = context.getResources();
            this.setHeight(mResources.getDimensionPixelSize(R.dimen.tab_h));
            this.setWidth(mResources.getDimensionPixelSize(R.dimen.tab_w));
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimension(R.dimen.tab_text_size));
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            this.setSingleLine();
            this.setEllipsize(TextUtils.TruncateAt.END);
        }

        public int getIndex() {
            return mIndex;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The tab is measured once freely, then again at exactly the cap if it came out wider.
            // Example: with a cap of 432 a natural width of 500 becomes 432, while 300 stays 300.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public void setIcon(Drawable[] d) {
            this.icons = d;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            Drawable drawable;
            if (selected) {
                drawable = this.icons[0];
            } else {
                drawable = this.icons[1];

            }
            // The icon sits above the text and is swapped on each selection change.
            this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            this.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.unit_tab_icon_padding));
        }

        public void setTitle(String tabTitle) {
            this.setText(tabTitle);
        }

    }

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {

        /* Clicking the already selected tab notifies the reselect listener. */
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // The current item is read before the pager moves, so a click on the tab that was
            // already selected counts as a reselect.
            int selectedPos = mViewPager.getCurrentItem();
            final int position = tabView.getIndex();
            mViewPager.setCurrentItem(position);
            if (selectedPos == position && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(position);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setHorizontalScrollBarEnabled(false);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.dividerAttrs);
        typedArray.recycle();
        // The same attributes go to the inner layout, so divider styling set on this view reaches
        // it. The id stays this view's alone, so the two do not overwrite each other's saved state.
        this.mTabLayout = new IcsLinearLayout(context, attributeSet);
        this.mTabLayout.setId(View.NO_ID);
        this.addView(this.mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addTab(int index, CharSequence tabTitle, Drawable[] icons, ColorStateList textColor, int bgColor) {
        TabView tabView = new TabView(this.getContext());
        // The stored index lets the click listener map the tab back to its page.
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.mTabClickListener);
        tabView.setTitle(tabTitle.toString());
        tabView.setBackgroundColor(bgColor);
        if (icons != null) {
            tabView.setIcon(icons);
        }
        if (textColor != null) {
            tabView.setTextColor(textColor);
        }
        // A zero width with weight 1 makes the tabs share the layout's width equally.
        this.mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void animateToTab(final int position) {
        // Any earlier pending scroll is removed so only the latest one runs. Posting delays the
        // scroll until after pending layout, so tab positions are read at that point.
        final View tabView = this.mTabLayout.getChildAt(position);
        if (this.mTabSelector != null) {
            this.removeCallbacks(this.mTabSelector);
        }
        this.mTabSelector = new Runnable() {

            public void run() {
                // This centers the tab. Example: tab left 600, tab width 200 and strip width 1000
                // give scrollX = 600 - (1000 - 200) / 2 = 200.
                int scrollX = tabView.getLeft() - (TabPageIndicator.this.getWidth() - tabView.getWidth()) / 2;
                TabPageIndicator.this.smoothScrollTo(scrollX, 0);
                TabPageIndicator.this.mTabSelector = null;
            }

        };
        this.post(this.mTabSelector);
    }

    public int getSelectedTabIndex() {
        return this.mSelectedTabIndex;
    }

    public void notifyDataSetChanged() {
        this.mTabLayout.removeAllViews();
        PagerAdapter adapter = this.mViewPager.getAdapter();
        // The adapter must be a UnitConvertActivity.UnitAdapter, because the casts below throw
        // ClassCastException for any other type.
        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            ColorStateList textColor = ((UnitConvertActivity.UnitAdapter) adapter).getTextColor(i);
            int bgColor = ((UnitConvertActivity.UnitAdapter) adapter).getBgColor(i);
            this.addTab(i, title, ((UnitConvertActivity.UnitAdapter) adapter).getIcon(i), textColor, bgColor);
        }
        // This keeps the selection inside the new tab count. With zero pages it becomes -1, which
        // selects no tab.
        if (this.mSelectedTabIndex >= count) {
            this.mSelectedTabIndex = count - 1;
        }
        this.setCurrentItem(this.mSelectedTabIndex);
        this.requestLayout();
    }

    private static final CharSequence EMPTY_TITLE = "";

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll removed on detach is posted again when the view is reattached.
        if (this.mTabSelector != null) {
            this.post(this.mTabSelector);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mTabSelector != null) {
            this.removeCallbacks(this.mTabSelector);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the tab strip stretch to fill the view.
        this.setFillViewport(mode == MeasureSpec.EXACTLY);
        int tabCount = this.mTabLayout.getChildCount();
        // With two tabs a tab is capped at half the width, and with more tabs at 40%. Example:
        // 1080 px with seven tabs gives a cap of 432 px. One tab, or an unbounded width, leaves no
        // cap.
        if ((tabCount > 1) && ((mode == MeasureSpec.EXACTLY) || (mode == MeasureSpec.AT_MOST))) {
            if (tabCount <= 2) {
                this.mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            } else {
                this.mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            }
        } else {
            this.mMaxTabWidth = -1;
        }
        int oldWidth = this.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = this.getMeasuredWidth();
        // When an exact width changes, the selected tab is selected again so it is re-centered for
        // the new width.
        if (mode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
            this.setCurrentItem(this.mSelectedTabIndex);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (this.mListener != null) {
            this.mListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.mListener != null) {
            this.mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Keeps the tabs in step with a swipe before telling the outer listener.
        this.setCurrentItem(position);
        if (this.mListener != null) {
            this.mListener.onPageSelected(position);
        }
    }

    /**
     * Does nothing until a pager is set. Selects exactly the tab at position and scrolls to it. A
     * position with no tab selects none and does not scroll.
     */
    public void setCurrentItem(int position) {
        if (this.mViewPager == null) {
            return;
        }
        this.mSelectedTabIndex = position;
        this.mViewPager.setCurrentItem(position);
        int tabCount = this.mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; ++i) {
            View child = this.mTabLayout.getChildAt(i);
            boolean selected = i == position;
            child.setSelected(selected);
            // Only the selected tab triggers a scroll.
            if (!selected) continue;
            this.animateToTab(position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public void setSelectedTabIndex(int index) {
        // This only stores the index; no tab changes until notifyDataSetChanged or setCurrentItem
        // uses it.
        this.mSelectedTabIndex = index;
    }

    /**
     * Setting the same pager again does nothing. A pager without an adapter is rejected with
     * IllegalStateException.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        if (this.mViewPager == viewPager) {
            return;
        }
        if (this.mViewPager != null) {
            // Detaches from the old pager so it no longer drives these tabs.
            this.mViewPager.removeOnPageChangeListener(this);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.mViewPager = viewPager;
        // The tabs are rebuilt from the new pager's adapter right after it is registered.
        viewPager.addOnPageChangeListener(this);
        this.notifyDataSetChanged();
    }

    /**
     * Tabs are rebuilt first, then initialPosition is selected.
     */
    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        this.setViewPager(viewPager);
        this.setCurrentItem(initialPosition);
    }


}
