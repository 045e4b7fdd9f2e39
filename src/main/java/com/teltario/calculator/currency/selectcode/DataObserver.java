/*
 * Forwards change notices from the content adapter to the SectionedAdapter that registered it.
 * Before each notice it refreshes that adapter's hasContent flag, so an empty content list hides
 * the headers too.
 */
package com.teltario.calculator.currency.selectcode;

import androidx.recyclerview.widget.RecyclerView;

class DataObserver extends RecyclerView.AdapterDataObserver {
    final SectionedAdapter sections;

    DataObserver(SectionedAdapter sections) {
        super();
        this.sections = sections;
    }

    @Override
    public void onChanged() {
        sections.hasContent = sections.contentAdapter.getItemCount() > 0;
        this.sections.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        sections.hasContent = sections.contentAdapter.getItemCount() > 0;
        this.sections.notifyItemRangeInserted(toListPosition(positionStart), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart,int itemCount) {
        sections.hasContent = sections.contentAdapter.getItemCount() > 0;
        this.sections.notifyItemRangeRemoved(toListPosition(positionStart), itemCount);
    }

    /**
     * The list position of a content position: shifted past the headers at or before it.
     */
    private int toListPosition(int contentPosition) {
        // Walks forward until the position maps back: with headers at 0 and 3, content 2 tries 2
        // (content 1), then 3 (a header), and returns 4.
        int position = contentPosition;
        while (this.sections.toContentPosition(position) != contentPosition) {
            position++;
        }
        return position;
    }
}
