/*
 * Binds a list of selectable currency codes to RecyclerView rows, showing each code's name and
 * symbol with a checkbox that reflects its selected flag. When a search string is set, matches in
 * both texts get a yellow background, compared case-insensitively by upper-casing both sides. A
 * static name cache is created anew by each adapter and exposed through static accessors.
 */
package com.teltario.calculator.currency.selectcode;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.CurrencyCode;

import java.util.HashMap;
import java.util.List;

public final class CodeItemAdapter extends RecyclerView.Adapter {
    enum STATUS {INSERT, DELETE, NEGATIVE}

    private Context mContext;
    CodeItemListener listener;
    List<CodeItem> items;
    private String highlightText = "";

    static HashMap<CurrencyCode, String> nameCache;

    public CodeItemAdapter(Context context, List<CodeItem> items) {
        mContext = context;
        this.items = items;
        // Replaces the static cache, so the static accessors below see the map of the most
        // recently built adapter.
        nameCache = new HashMap<CurrencyCode, String>();
    }

    @Override
    public final int getItemViewType(int position) {
        // Even positions get type 0 and odd ones type 1; onCreateViewHolder inflates the same
        // layout for both.
        if (position % 2 == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_code_item, null);
        CodeItemViewHolder cvh = new CodeItemViewHolder(this, view);
        return cvh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        CodeItemViewHolder viewHolder = (CodeItemViewHolder) holder;

        viewHolder.itemView.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.codeItem_other_height));

        CodeItem codeItem = items.get(pos);
        CurrencyCode code = codeItem.getCurrencyCode();
        // Rows are recycled, so colours and checkbox state are reset on every bind rather than
        // left over from a previous item.
        viewHolder.nameText.setTextColor(Color.DKGRAY);
        viewHolder.codeText.setTextColor(Color.DKGRAY);

        viewHolder.checkBox.setEnabled(true);
        viewHolder.checkBox.setChecked(codeItem.isSelect());

        viewHolder.nameText.setText(code.getName());
        viewHolder.codeText.setText(code.getSymbol());

        // Both texts were just set to plain strings above, so spans from an earlier search never
        // carry over.
        if (!highlightText.equals("")) {
            highlightMatches(viewHolder.nameText);
            highlightMatches(viewHolder.codeText);
        }
    }

    @Override
    public final int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    // highlight matched keywords
    private void highlightMatches(TextView tv) {
        String oriText = tv.getText().toString();
        String upperText = oriText.toUpperCase();
        if (upperText.contains(highlightText)) {
            Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(oriText);
            int endIdx = upperText.length();
            int highLightLength = highlightText.length();

            // Marks non-overlapping matches left to right. For "Hong Kong Dollar" and "ONG", spans
            // cover 1 to 4 and 6 to 9; after the first match oldIdx becomes 3, and the increment
            // resumes the search at 4.
            for (int oldIdx = 0; oldIdx < endIdx; oldIdx++) {
                int newIdx = upperText.indexOf(highlightText, oldIdx);
                if (newIdx != -1) {
                    wordToSpan.setSpan(new BackgroundColorSpan(0xFFFFFF00),
                            newIdx, newIdx + highLightLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // the loop increment moves the search right after the match
                    oldIdx = newIdx + highLightLength - 1;
                }
            }
            tv.setText(wordToSpan);
        }
    }

    public static HashMap<CurrencyCode, String> getNameCache() {
        return nameCache;
    }

    public static void clearNameCache() {
        nameCache.clear();
    }

    public final void setHighlightText(String search) {
        // Stored upper-cased so highlightMatches can compare it against the upper-cased row text.
        highlightText = search.toUpperCase();
    }

    public final void setListener(CodeItemListener listener) {
        this.listener = listener;
    }

}
