/*
 * Collapses the currency input panel once the list has scrolled far enough while the panel is
 * open, and vibrates when a scroll leaves the list at an end. While the panel is visible, scroll
 * deltas are summed. Once the sum passes a third of the minimum item height in either direction,
 * the hide and refresh tasks are posted to the main handler.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;

import app.device.util.AsusUiUtils;

public final class InputPanelScrollListener extends RecyclerView.OnScrollListener {

    private int scrollDistance;
    private int minItemHeight = -1;
    private int threshold;
    final RateConverterActivity activity;

    InputPanelScrollListener(RateConverterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The -1 marker defers reading the dimension until the first scroll, when a context is at
        // hand; a 144 px minimum height gives a 48 px threshold.
        if (this.minItemHeight == -1) {
            Context context = recyclerView.getContext();
            this.minItemHeight = (int) context.getResources().getDimension(R.dimen.asusres_list_item_min_height);
            this.threshold = this.minItemHeight / 3;
        }

        boolean isExpanded = RateConverterActivity.getInputPanel(activity).getVisibility() == View.VISIBLE;
        if (isExpanded) {
            this.scrollDistance += dy;
            if (this.scrollDistance >= this.threshold || this.scrollDistance <= -this.threshold) {
                // The sum is reset only here, so any remainder left when the panel closes carries
                // over to the next time it is open.
                this.scrollDistance = 0;
                RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.getHideInputPanelRunnable(activity));
                RateConverterActivity.getMainHandler(activity).post(RateConverterActivity.createRefreshTask(activity, false));
            }
        }

        if (dy != 0) {
            if (!recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1)) {
                AsusUiUtils.vibrateOnListEdge(recyclerView.getContext());
            }
        }

    }

}
