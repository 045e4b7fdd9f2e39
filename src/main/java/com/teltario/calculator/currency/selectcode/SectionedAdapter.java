/*
 * Wraps a content adapter and interleaves header rows, so each section title appears above its
 * first content row. Headers are kept in a SparseArray keyed by list position. isSectionPosition
 * and toContentPosition translate list positions for view types, ids and binding, while
 * DataObserver turns content changes back into list-position notices. findPositionForLetter and
 * getSectionTitles serve the side bar's jump-to-letter and highlight features.
 */
package com.teltario.calculator.currency.selectcode;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static class Section {
        CharSequence title;
        /**
         * List position, set by setSections to the order plus the number of headers before it.
         */
        int position;
        /**
         * Index of the content row this header precedes.
         */
        int order;
        Section(int order,CharSequence title){
            this.order = order;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public TextView titleView;
        private ThemeManager theme;

        SectionViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.section_text);
            dividerView = view.findViewById(R.id.section_divider);
            theme = ThemeManager.getInstance(view.getContext());
            ViewStyler.applyTextColor(titleView,theme.getColor2(0));
            ViewStyler.applyBackground(dividerView,theme.getColor2(0));
        }
    }
    RecyclerView.Adapter contentAdapter;
    /**
     * False when the content adapter is empty; getItemCount then reports no rows, headers
     * included.
     */
    boolean hasContent=true;
    private final Context context;
    /**
     * Headers by list position, with keys kept ascending; toContentPosition and the scans below
     * rely on that order.
     */
    private SparseArray<Section> sectionsByPosition;
    private int itemLayout;
    private ThemeManager theme;

    SectionedAdapter(Context context,int itemLayout,RecyclerView.Adapter adapter) {
        super();
        this.sectionsByPosition = new SparseArray<>();
        this.itemLayout = itemLayout;
        this.contentAdapter = adapter;
        this.context = context;
        this.theme = ThemeManager.getInstance(this.context);
        this.contentAdapter.registerAdapterDataObserver(new DataObserver(this));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(this.hasContent) {
            count = this.contentAdapter.getItemCount() + this.sectionsByPosition.size();
        }

        return count;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index; content rows use the
        // content adapter's id for their content index.
        return this.isSectionPosition(position) ? ((long)(Integer.MAX_VALUE - this.sectionsByPosition.indexOfKey(position))) : this.contentAdapter.getItemId(this.toContentPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is reserved for headers; content types are shifted up by one here and back down
        // in onCreateViewHolder.
        int viewType = this.isSectionPosition(position) ? 0 : this.contentAdapter.getItemViewType(this.toContentPosition(position)) + 1;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new SectionViewHolder(LayoutInflater.from(this.context).inflate(itemLayout,parent,false));
        }
        return contentAdapter.onCreateViewHolder(parent, viewType-1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(this.isSectionPosition(position)) {
            SectionViewHolder viewHolder = (SectionViewHolder)holder;
            viewHolder.titleView.setText(sectionsByPosition.get(position).title);
            ViewStyler.applyTextColor(viewHolder.titleView,theme.getColor2(0));
            ViewStyler.applyBackground(viewHolder.dividerView,theme.getColor2(0));
        }
        else {
            this.contentAdapter.onBindViewHolder(holder, toContentPosition(position));
        }
    }

    /**
     * Returns the list position of the header whose title starts with the letter's first
     * character, or -1 if there is none. The scan stops at the first title that sorts after the
     * letter, so titles must be alphabetical: with A and C, the letter B stops at C and gives -1.
     * If several titles share a first character, the last one wins.
     */
    int findPositionForLetter(CharSequence letter) {
        int position = -1;
        int length = this.sectionsByPosition.size();
        for (int i = 0; i < length; i++) {
            CharSequence title = this.sectionsByPosition.valueAt(i).title;
            if (title.charAt(0) == letter.charAt(0)) {
                position = this.sectionsByPosition.keyAt(i);
            }else if(title.charAt(0) > letter.charAt(0)) {
                break;
            }
        }
        return position;
    }

    /**
     * Returns the titles from the header at or before firstPosition through the last header at or
     * before lastPosition. Example: with headers A, B and C at 0, 5 and 10, rows 3 to 7 give A and
     * B, and rows 11 to 14 give only C.
     */
    List<String> getSectionTitles(int firstPosition, int lastPosition){
        List<String> titles = new ArrayList<>();
        int count = this.sectionsByPosition.size();
        if (count < 1) return titles;
        int previous = 0;
        int endIndex = -1;
        int startIndex = -1;
        for (int i = 0; i < count; i++) {
            int keyAt = this.sectionsByPosition.keyAt(i);
            if (keyAt > firstPosition && startIndex == -1) {
                startIndex = previous;
            }
            if(keyAt>lastPosition && endIndex==-1){
                endIndex = previous;
                break;
            }else if(i == count - 1) {
                if (keyAt <= lastPosition && endIndex == -1) {
                    if (startIndex == -1) {
                        endIndex = i;
                        startIndex = endIndex;
                    } else {
                        endIndex = i;
                    }
                }
            }
            previous = i;
        }
        while (true){
            if(startIndex>endIndex) break;
            titles.add(this.sectionsByPosition.valueAt(startIndex).title.toString());
            startIndex++;
        }
        return titles;
    }

    boolean isSectionPosition(int position) {
        return this.sectionsByPosition.get(position) != null;
    }

    void setSections(Section[] sections){
        this.sectionsByPosition.clear();
        Arrays.sort(sections,new SectionComparator(this));
        // Each header pushes later ones down by one: orders 0 and 2 give positions 0 and 3.
        // Positions strictly increase even when orders are equal, so append keeps the keys
        // ascending.
        int headersBefore = 0;
        int index = 0;
        while(index<sections.length){
            Section section = sections[index];
            section.position = headersBefore+section.order;
            this.sectionsByPosition.append(section.position,section);
            ++headersBefore;
            ++index;
        }
        this.notifyDataSetChanged();
    }

    int toContentPosition(int position) {
        if(position == -1){
            return -1;
        }
        else if(this.isSectionPosition(position)){
            return -1;
        }

        int i;
        int offset = 0;
        // Subtracts one for each header at or before the position: with headers at 0 and 3, list
        // position 4 gives content 2.
        for (i = 0; i < sectionsByPosition.size();i++) {
            if(sectionsByPosition.valueAt(i).position<=position){
                offset--;
            }
            else{
                break;
            }
        }
        return position+offset;
    }
}
