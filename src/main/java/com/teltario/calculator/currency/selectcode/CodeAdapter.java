/*
 * Supplies the currency rows of a selectable list: each row shows a currency's code and name
 * beside a check box, with text coloured by checked state and filter matches highlighted.
 * SectionedAdapter wraps it and hands it content positions for binding, while a click's adapter
 * position is mapped back through the sections passed to setSections. Each click flips the item's
 * checked flag and records a pending INSERT, DELETE or NEGATIVE action per Currency in a static
 * map, which callers read with getActions and reset with clearActions.
 */
package com.teltario.calculator.currency.selectcode;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CodeAdapter extends RecyclerView.Adapter {

    /**
     * Row holder that is its own click listener; it uses the enclosing adapter's theme, sections,
     * items and action map.
     */
    class CodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatCheckBox checkBox;
        private TextView currencyView;
        private TextView codeView;

        public CodeViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.codeItem_Check);
            ViewStyler.tintCheckBox(checkBox,theme.getColor2(0),theme.getColor2(11));

            currencyView = (TextView) view.findViewById(R.id.codeItem_Currency);
            codeView = (TextView) view.findViewById(R.id.codeItem_Code);
            // The first colour follows the inflated check box; onBindViewHolder recolours from the
            // item on every bind.
            int color;
            if(checkBox.isChecked()){
                color = theme.getColor2(0);
            }
            else{
                color = theme.getColor2(51);
            }
            ViewStyler.applyTextColor(this.currencyView,color);
            ViewStyler.applyTextColor(this.codeView,color);
        }

        @Override
        public void onClick(View view) {
            CheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.codeItem_Check);
            int position = this.getAdapterPosition();
            // The adapter position counts header rows, so it is mapped to an index into items; -1
            // means a header or a holder with no current position, and the click is then ignored.
            position = sections.toContentPosition(position);
            if(position == -1) {
                return;
            }

            Currency code = items.get(position).getCode();
            String action = CodeAdapter.actionMap.get(code);
            boolean isChecked = checkBox.isChecked();
            this.currencyView.findFocus();
            int color;
            // track pending changes: a toggle that undoes an earlier one becomes NEGATIVE
            if(isChecked) {
                checkBox.setChecked(false);
                // The view and the backing item change together, so a recycled holder rebinds with
                // the new state.
                items.get(position).setChecked(false);
                if(action != null && !action.equals(CheckAction.NEGATIVE.toString())) {
                    if(action.equals(CheckAction.INSERT.toString())){
                        actionMap.put(code, CheckAction.NEGATIVE.toString());
                    }
                }
                else {
                    actionMap.put(code, CheckAction.DELETE.toString());
                }

                color = CodeAdapter.this.theme.getColor2(51);
            }
            else {
                checkBox.setChecked(true);
                items.get(position).setChecked(true);
                if(action != null && !action.equals(CheckAction.NEGATIVE.toString())) {
                    if(action.equals(CheckAction.DELETE.toString())){
                        actionMap.put(code, CheckAction.NEGATIVE.toString());
                    }
                }
                else {
                    actionMap.put(code, CheckAction.INSERT.toString());
                }

                color = theme.getColor2(0);
            }

            ViewStyler.applyTextColor(this.currencyView, color);
            ViewStyler.applyTextColor(this.codeView, color);
        }
    }
    /**
     * Pending change per currency, stored in actionMap under its toString name; NEGATIVE marks a
     * toggle that cancelled an earlier INSERT or DELETE.
     */
    private enum CheckAction {
        INSERT,
        DELETE,
        NEGATIVE
    }

    /**
     * Upper-case search text; empty means no highlighting.
     */
    private String filter = "";
    private Context context;
    private List<CurrencyCodeItem> items;
    private SectionedAdapter sections;
    /**
     * Static, so every CodeAdapter shares it, and each constructor replaces it with an empty map.
     */
    private static ConcurrentHashMap<Currency, String> actionMap;
    private ThemeManager theme;

    public CodeAdapter(Context context, List<CurrencyCodeItem> items){
        super();
        this.context = context;
        this.items = items;
        CodeAdapter.actionMap = new ConcurrentHashMap<>();
        this.theme = ThemeManager.getInstance(this.context);
    }

    /**
     * Matches are found in an upper-cased copy, and background spans go on the original text at
     * the same offsets. j jumps past each match, so matches never overlap: filter AA on AAA marks
     * only characters 0 to 2.
     */
    private void highlightMatches(TextView view){
        String text = view.getText().toString();
        String upperText = text.toUpperCase();
        int highlightColor = this.theme.getColor2(25);
        if(upperText.contains(this.filter)) {
            Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
            int length = upperText.length();
            int filterLength = this.filter.length();
            int j = 0;
            while (j < length) {
                j = upperText.indexOf(this.filter, j);
                if (j == (-1)) {
                    break;
                }

                BackgroundColorSpan span = new BackgroundColorSpan(highlightColor);
                j += filterLength;
                spannableText.setSpan(span, j - filterLength, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            view.setText(spannableText);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        if(this.items == null){
            count = 0;
        }
        else{
            count  = this.items.size();
        }

        return count;
    }

    /**
     * Alternates 0 and 1 by index; onCreateViewHolder inflates the same row for both.
     */
    @Override
    public int getItemViewType(int index) {
        return index % 2 == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int itemType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.currency_code_item, null);
        return new CodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
        // The position is already a content index, because SectionedAdapter converts list
        // positions before delegating.
        CodeViewHolder holderView = (CodeViewHolder)holder;
        Currency item = items.get(position).getCode();
        holderView.checkBox.setEnabled(true);
        holderView.checkBox.setChecked(items.get(position).isChecked());
        holderView.codeView.setText(item.getCode());
        holderView.currencyView.setText(item.getName());
        // Tint and colours are set on every bind because a holder is reused for rows in a
        // different checked state.
        ViewStyler.tintCheckBox(holderView.checkBox,theme.getColor2(0),theme.getColor2(11));
        int themeColor;
        if(holderView.checkBox.isChecked()){
            themeColor = theme.getColor2(0);
        }
        else{
            themeColor = theme.getColor2(51);
        }
        ViewStyler.applyTextColor(holderView.currencyView,themeColor);
        ViewStyler.applyTextColor(holderView.codeView,themeColor);

        // setText above has dropped any earlier spans, so highlighting is redone, and only for a
        // non-empty filter.
        if(!filter.equals("")){
            this.highlightMatches(holderView.codeView);
            this.highlightMatches(holderView.currencyView);
        }

    }

    public void clearActions() {
        CodeAdapter.actionMap.clear();
    }

    /**
     * Returns the live static map rather than a copy, so later clicks show up in what the caller
     * holds.
     */
    public ConcurrentHashMap<Currency, String> getActions() {
        return CodeAdapter.actionMap;
    }

    public void putAction(Currency code,String action) {
        CodeAdapter.actionMap.put(code, action);
    }

    /**
     * Stored upper-cased to match the upper-cased row text in highlightMatches; a null filter
     * throws.
     */
    public void setFilter(String filter) {
        this.filter = filter.toUpperCase();
    }

    /**
     * Must be set before any row is clicked, because onClick maps positions through it.
     */
    public void setSections(SectionedAdapter sections) {
        this.sections = sections;
    }
}
