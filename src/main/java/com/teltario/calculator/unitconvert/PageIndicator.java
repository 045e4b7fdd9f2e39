/*
 * Contract for a view that follows a ViewPager: it listens to the pager's page changes, binds to a
 * pager, rebuilds when the adapter changes, and forwards page events to one more listener.
 */
package com.teltario.calculator.unitconvert;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);
    void setViewPager(ViewPager viewPager, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int position);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
