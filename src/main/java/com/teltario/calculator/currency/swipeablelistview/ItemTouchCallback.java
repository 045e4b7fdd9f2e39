/*
 * Configures ItemTouchHelper for a reorderable list. Drags start only when code starts them
 * explicitly, and user swiping is switched off. During a drag, chooseDropTarget picks the row to
 * swap with, and onMove passes each accepted move to the SwipeCallback listener. clearView saves
 * the resulting order once the gesture ends, so onMove can fire many times before a single save.
 * getMovementFlags allows vertical drag in linear layouts and four-way drag in grids.
 */
package com.teltario.calculator.currency.swipeablelistview;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.teltario.calculator.currency.rate.CurrencyEditAdapter;

import java.util.List;

/**
 * Drag handler for the currency edit list. clearView casts the listener to CurrencyEditAdapter,
 * so it must be one.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every accepted move and dismissal as adapter positions.
     */
    private final SwipeCallback listener;

    /**
     * Replaces the default target choice. The drop point is pushed ahead of the finger by 60% of
     * the item height, so a swap happens before the dragged row fully overlaps its neighbour.
     * Returns null when no target qualifies, which leaves the row in place.
     */
    @Override
    public ViewHolder chooseDropTarget(ViewHolder selected,
                                       List<ViewHolder> dropTargets, int curX, int curY) {

        int swipeOffsetY = selected.itemView.getHeight();

        // shift the drop point by 60% of the item height in the drag direction
        int jumpGap = curY - selected.itemView.getTop() < 0 ? (int) (curY - swipeOffsetY * 0.6) : (int) (curY + swipeOffsetY * 0.6);

        int right = curX + selected.itemView.getWidth();
        // Example: height 100, top 500 and curY 540 give jumpGap 600 and bottom 700, so dy is 100
        // and the downward rule below applies.
        int bottom = jumpGap + selected.itemView.getHeight();

        // Starts below any real score. Each rule needs a nonzero difference, so the first
        // qualifying target always takes the slot.
        int maxIntersectedScore = -1;
        ViewHolder closestOtherVh = null;
        final int dx = curX - selected.itemView.getLeft();
        final int dy = jumpGap - selected.itemView.getTop();
        int intersectedScore;
        final int size = dropTargets.size();
        for (int i = 0; i < size; i++) {
            final ViewHolder otherVh = dropTargets.get(i);
            // Moving right: the target must end right of the dragged row but before the shifted
            // right edge. The larger the gap to that edge, the nearer the target, so the nearest
            // one wins.
            if ((dx > 0) && ((intersectedScore = otherVh.itemView.getRight() - right) < 0) && (otherVh.itemView.getRight() > selected.itemView.getRight())) {
                if (Math.abs(intersectedScore) > maxIntersectedScore) {
                    maxIntersectedScore = Math.abs(intersectedScore);
                    closestOtherVh = otherVh;
                }
            }

            if ((dx < 0) && ((intersectedScore = otherVh.itemView.getLeft() - curX) > 0) && (otherVh.itemView.getLeft() < selected.itemView.getLeft())) {
                if (Math.abs(intersectedScore) > maxIntersectedScore) {
                    maxIntersectedScore = Math.abs(intersectedScore);
                    closestOtherVh = otherVh;
                }
            }

            if ((dy < 0) && ((intersectedScore = otherVh.itemView.getTop() - jumpGap) > 0) && (otherVh.itemView.getTop() < selected.itemView.getTop())) {
                if (Math.abs(intersectedScore) > maxIntersectedScore) {
                    maxIntersectedScore = Math.abs(intersectedScore);
                    closestOtherVh = otherVh;
                }
            }

            // Moving down, with the numbers above: a target with bottom 650 qualifies (650 > 600
            // and 650 < 700) and scores 50. One ending at 690 scores only 10, so the nearer row is
            // chosen.
            if ((dy > 0) && ((intersectedScore = otherVh.itemView.getBottom() - bottom) < 0) && (otherVh.itemView.getBottom() > selected.itemView.getBottom())) {
                if (Math.abs(intersectedScore) > maxIntersectedScore) {
                    maxIntersectedScore = Math.abs(intersectedScore);
                    closestOtherVh = otherVh;
                }
            }

        }
        return closestOtherVh;
    }

    public ItemTouchCallback(SwipeCallback listener) {
        this.listener = listener;
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView,
                                            int viewSize, int viewSizeOutOfBounds, int totalSize,
                                            long msSinceStartScroll) {

        // Scrolls a fixed 10 pixels per call toward the overflow, ignoring elapsed time and sizes.
        // Zero overflow gives 0, so there is no scroll.
        return (int) Math.signum(viewSizeOutOfBounds) * 10;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            ViewHolder viewHolder, float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
        // Clearing the outline provider removes the outline the framework uses to draw elevation
        // shadows for the dragged row.
        viewHolder.itemView.setOutlineProvider(null);

    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        // Runs when the gesture ends, after the last onMove, so the order is saved once rather
        // than on every step.
        super.clearView(recyclerView, viewHolder);
        //save the order

        ((CurrencyEditAdapter) (listener)).saveCurrencyListOrder();
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) if the row has left the adapter; the value is
        // passed on unchanged.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags begin only when something calls startDrag on the ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // User swipes are ignored whatever swipe flags getMovementFlags returns.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder,
                          ViewHolder target) {
        // Rows of different view types never swap; returning false leaves the dragged row where it
        // is for this target.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so dragging continues from the
        // new position.
        return true;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        final int dragFlags, swipeFlags;
        // Any layout manager other than a grid, such as a linear one, gets vertical drag plus
        // start/end swipe flags.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager )) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Grids allow drag in all four directions and no swipe.
            swipeFlags = 0;
        }
            return makeMovementFlags(dragFlags, swipeFlags);

    }
}
