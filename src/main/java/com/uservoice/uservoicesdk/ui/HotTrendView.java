/*
 * Shows trending keywords as a heading followed by rows of RoundedCornerTextView chips stacked
 * vertically. The four-argument constructor stores the list and click listener and calls init,
 * which sets the row weight and builds the rows; updateHotTrend swaps in a new list and rebuilds
 * the rows from scratch. addRows passes one shared copy of the list to addItem for each row, and
 * addItem takes keywords off the front until that row's weight is used up. Keywords still left
 * after the last row are not shown. init and addRows need mHotTrend to be set first.
 */
package com.uservoice.uservoicesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.ArrayList;

public class HotTrendView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = HotTrendView.class.getSimpleName();
    private ArrayList<String> mHotTrend;
    private Context mContext;
    private boolean mIsWideWidth;
    private View.OnClickListener mKeywordClickListener;
    private int mRowWeight = 3;
    /**
     * Keywords whose byte length is below this count get layout weight 1, and all others get
     * weight 2.
     */
    private static int SHORT_WORD_LENGTH               = 14; // bytes
    
    public HotTrendView(Context context) {
        super(context);
        mContext = context;
    }
    
    public HotTrendView(Context context, boolean isWideWidth, ArrayList<String> hotTrend
            , View.OnClickListener listener){
        super(context);
        mContext = context;
        mIsWideWidth = isWideWidth;
        mKeywordClickListener = listener;
        mHotTrend = hotTrend;
        init();
    }
    
    public HotTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HotTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    public void init()
    {
        LogUtils.d(TAG, "init");
        // A wide view gets row weight 4 and three rows, while a narrow one keeps weight 3 and two
        // rows.
        if(mIsWideWidth) {
            mRowWeight = 4;
        }
        
        LogUtils.d(TAG, "mRowWeight ", mRowWeight);
        this.setOrientation(LinearLayout.VERTICAL);
        addRows();

        this.setOnTouchListener(this);
    }
    
    public void updateHotTrend(ArrayList<String> trend) {
        LogUtils.v(TAG, "updateHotTrend");
        mHotTrend = trend;
        // Rows are rebuilt from scratch, so the heading is added again only if the new list is
        // non-empty.
        this.removeAllViews();
        addRows();
    }
    
    private void addRows() {
        int rowCount = mIsWideWidth? 3 : 2;
        if (mHotTrend.size() > 0) {
            TextView textview = new TextView(mContext);
            textview.setTextColor(Color.BLACK);
            textview.setText(R.string.trending_searches);
            textview.setTextSize(18);
            LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final float scale = mContext.getResources().getDisplayMetrics().density;
            lp.setMargins(0, 0, 0, (int) (10 * scale));
            this.addView(textview, lp);
        }

        // addItem removes the keywords it places from this copy. The next row then continues where
        // the last one stopped, and mHotTrend stays whole for the index lookup.
        ArrayList<String> keywords = (ArrayList<String>) mHotTrend.clone();
        for (int i = 0; i < rowCount; i++) {
            if (keywords.size() == 0) {
                break;
            }
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            addItem(row, keywords);
            this.addView(row);
            this.invalidate();
        }
    }
    
    /**
     * Fills one row by weight. With weight 3 and keywords short, long, short, the first gets 1
     * because 1+2 is not above 3, leaving 2. The second gets 2 because 2+1 is above 2, leaving 0.
     * The third keyword is left for the next row.
     */
    private void addItem(LinearLayout row, ArrayList<String> titles) {
        int currentRowTotalWeight = 0;
        int maxRowWeight = mRowWeight;
        int currentFlexWeight = maxRowWeight;
        row.setWeightSum(maxRowWeight);

        while (currentFlexWeight > 0 && titles.size() > 0) {
            int ratio = 0;
            // The last remaining keyword takes all of the row's leftover weight.
            if(titles.size() == 1) {
                ratio = currentFlexWeight;
            } else {
                int curLayoutWeight = getDefaultLayoutWeight(titles.get(0));
                int nextLayoutWeight = getDefaultLayoutWeight(titles.get(1));
                ratio = curLayoutWeight;
                currentRowTotalWeight = curLayoutWeight + nextLayoutWeight;
                // the next keyword won't fit in this row, so this one takes the remaining weight
                if (currentRowTotalWeight > currentFlexWeight) {
                    ratio = currentFlexWeight;
                }
            }
            String title = titles.get(0);
            
            // The index refers to the full list. If a keyword appears twice, indexOf returns its
            // first position.
            int index = mHotTrend.indexOf(title);
            RoundedCornerTextView item_view = new RoundedCornerTextView(mContext, title, index);
            item_view.setOnClickListener(mKeywordClickListener);

            // With width 0, the weight alone decides the chip's share of the row width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            lp.weight = ratio;
            row.addView(item_view, lp);
            currentFlexWeight -= ratio;
            titles.remove(0);
        }
    }
    
    private int getDefaultLayoutWeight(String title) {
        return (isKeywordShort(title)) ? 1 : 2;
    }

    private void setButtonColor() {
    }

    /**
     * Builds a fade-in that lasts delay milliseconds, with each child starting half a duration
     * after the previous one. Delays above 500 ms animate children in order, and shorter ones
     * animate them in random order.
     */
    protected LayoutAnimationController getAnimationController(int delay) {
        AnimationSet as = new AnimationSet(true);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(delay);
        as.addAnimation(a);

        LayoutAnimationController lac = new LayoutAnimationController(as, 0.5f);
        lac.setOrder(delay > 500 ? LayoutAnimationController.ORDER_NORMAL
                : LayoutAnimationController.ORDER_RANDOM);

        return lac;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN calls hideIME. Returning false keeps every event flowing to the child
        // views.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            hideIME();
            break;
        }

        return false;
    }

    private void hideIME() {
    }
    
    /**
     * Returns true when the list is null or has no entries.
     */
    public boolean isEmpty() {
        return mHotTrend != null && mHotTrend.size() > 0 ? false : true;
    }

    private boolean isKeywordShort(String title) {
        // getBytes uses the platform default charset, so a multi-byte character counts as more
        // than one byte toward the limit.
        return (title.getBytes().length < SHORT_WORD_LENGTH) ? true : false;
    }
    
}
