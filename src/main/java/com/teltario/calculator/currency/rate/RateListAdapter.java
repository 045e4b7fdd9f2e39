/*
 * Shows one row per currency with its code, name and converted value, and lets the user type a
 * value into any row through a CurrencyInputPanel. Focusing a row's field clears it, points the
 * panel at it and starts listening for text changes. Each change feeds the typed amount into
 * CurrencyRate's shared rate and rebinds nearby rows, so they show converted values. Losing focus
 * stops listening and rewrites the field from the rate. setInputPanel and setRecyclerView must be
 * called before any row is tapped or edited, because these paths use both fields directly.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.currency.CurrencyInputPanel;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.view.ConverterPanel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class RateListAdapter extends RecyclerView.Adapter {

    /**
     * Told when entry starts, on a tap or on focus, and when it ends, on a long press or the
     * panel's done key.
     */
    public interface RateInputCallback {
        public void onInputBegin();
        public void onInputEnd();
    }

    private Currency baseCurrency;
    private List<CurrencyRate> rates;
    private CurrencyInputPanel inputPanel;
    private RateInputCallback listener;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private NumberFormat numberFormat;
    private ThemeManager theme;

    void setInputPanel(CurrencyInputPanel panel) {
        this.inputPanel = panel;
    }

    void setBaseCurrency(Currency currency) {
        this.baseCurrency = currency;
    }

    void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Each holder is its own click, long-click, focus, text and panel-key listener, so the panel
     * reports its done key to the row last tapped.
     */
    public class RateViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, TextWatcher,
            View.OnLongClickListener, ConverterPanel.ActionKeyListener, View.OnFocusChangeListener {

        TextView codeView;

        TextView currencyView;

        EditText valueEdit;

        RelativeLayout background;

        RateViewHolder(View rateView) {
            super(rateView);
            background = (RelativeLayout) rateView.findViewById(R.id.background);
            codeView = (TextView) rateView.findViewById(R.id.rateItem_code);
            valueEdit = (EditText) rateView.findViewById(R.id.rateItem_value);
            currencyView = (TextView) itemView
                    .findViewById(R.id.rateItem_currency);
            rateView.setOnClickListener(this);
            rateView.setOnLongClickListener(this);
            valueEdit.setOnLongClickListener(this);
            valueEdit.setOnFocusChangeListener(this);

        }

        /**
         * The field is emptied so entry starts fresh. The panel is bound to it before the callback
         * fires, and then the row registers for the panel's keys.
         */
        @Override
        public void onClick(View view) {
            valueEdit.setText("");
            inputPanel.setDisplayEdit(valueEdit);
            listener.onInputBegin();
            inputPanel.setOnActionKeyListener(this);
        }

        /**
         * Returning true consumes the long press. Clearing focus also detaches the text watcher
         * through onFocusChange.
         */
        @Override
        public boolean onLongClick(View view) {
            valueEdit.clearFocus();
            listener.onInputEnd();
            return true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) { }

        @Override
        public void afterTextChanged(Editable editable) {

            // Skips the update while the panel reports a truncated fraction or a NaN value, so the
            // shared rate changes only on a usable number.
            if (inputPanel.isFractionTruncated()) {
                return;
            }
            inputPanel.setDisplayEdit(valueEdit);
            double mValue = inputPanel.getCurrentValue();

            if (Double.isNaN(mValue)) {
                return;
            }

            // Sets the shared rate from this row's typed value, which changes what every other
            // row's getValue returns.
            rates.get(getAdapterPosition()).updateRate(mValue);
            // Refresh the rows around the edited one, one screen before and after it
            int mCurrentVisibleItemCount = layoutManager
                    .findLastVisibleItemPosition()
                    - layoutManager.findFirstVisibleItemPosition();
            // Example: with rows 10 to 15 visible, the count is 5, so the range runs from 5 to 20.
            // Editing row 12 gives mBefore 7 and mAfter 8, which rebinds rows 5–11 and 13–20. The
            // edited row is left out, so the text being typed is not overwritten by
            // onBindViewHolder.
            int mFirstItem = layoutManager
                    .findFirstVisibleItemPosition()
                    - mCurrentVisibleItemCount;
            int mVisibleItemCount = layoutManager.findLastVisibleItemPosition()
                    + mCurrentVisibleItemCount;
            int position = getAdapterPosition();
            int mBefore = position - mFirstItem;
            int mAfter = mVisibleItemCount - position;

            // RecyclerView throws if it is notified of changes while computing a layout, so the
            // refresh is skipped for this change in that case.
            if (recyclerView.isComputingLayout() == false) {
                notifyItemRangeChanged(mFirstItem, mBefore);
                notifyItemRangeChanged(position + 1, mAfter);
            }
        }

        @Override
        public void onDoneClick() {
            listener.onInputEnd();
        }

        @Override
        public void onSendFaInfo() { }

        @Override
        public void onFocusChange(View view, boolean isFocus) {
            // getLayoutPosition is -1 when the holder has no position, and then the field is not
            // rewritten.
            int mPosition = getLayoutPosition();
            if (isFocus) {
                onClick(view);
                valueEdit.addTextChangedListener(this);
            } else {
                // The watcher is removed before setText, so the reformatting does not feed back
                // into afterTextChanged and the shared rate.
                valueEdit.removeTextChangedListener(this);
                if (mPosition != -1) {
                    double rate = rates.get(mPosition).getValue();
                    valueEdit.setText(numberFormat.format(rate));
                }
            }
        }
    }

    RateListAdapter(Context mContext, List<CurrencyRate> rates,
                    LinearLayoutManager layoutManager, RateInputCallback listener) {
        this.rates = rates;
        this.layoutManager = layoutManager;
        // Pattern gives grouping commas and at most two fraction digits; for example, 1234.567
        // becomes 1,234.57.
        this.numberFormat = new DecimalFormat(",###.##");
        this.listener = listener;
        theme = ThemeManager.getInstance(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the item's root in XML are not applied.
        View rateView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.currency_rate_item, null);
        return new RateViewHolder(rateView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RateViewHolder holder = (RateViewHolder) viewHolder;
        Currency currency = rates.get(position).getCurrency();

        holder.codeView.setText(currency.getCode());
        holder.currencyView.setText(currency.getName());
        double rate = rates.get(position).getValue();
        holder.valueEdit.setText(numberFormat.format(new BigDecimal(rate)));
        // When values are hidden, the number is replaced by "- -" and the row is disabled. While
        // updating, the number stays, but editing and clicks are off.
        if (CurrencyRate.isNonDisplayed()) {
            holder.valueEdit.setText("- -");
            holder.valueEdit.setEnabled(false);
            holder.itemView.setClickable(false);
        } else if (CurrencyRate.isUpdating()) {
            holder.valueEdit.setEnabled(false);
            holder.itemView.setClickable(false);
        } else {
            holder.valueEdit.setEnabled(true);
            holder.itemView.setClickable(true);
        }

        int bgColor;

        int textColor1, textColor2, textColor3;

        int textAppearance1, textAppearance2, textAppearance3;


        // The base currency gets the "main" text styles and theme colour 0 for its code; the
        // others get the "other" styles and colour 47. Background, value and name colours use the
        // same indices for both.
        if (currency.equals(baseCurrency)) {

            bgColor = theme.getColor2(2);
            textAppearance1 = R.style.rateItem_main_code_display_style;
            textColor1 = theme.getColor2(0);
            textAppearance2 = R.style.rateItem_main_value_display_style;
            textAppearance3 = R.style.rateItem_main_currency_display_style;
        } else {

            bgColor = theme.getColor2(2);
            textAppearance1 = R.style.rateItem_other_codes_display_style;
            textColor1 = theme.getColor2(47);
            textAppearance2 = R.style.rateItem_other_values_display_style;
            textAppearance3 = R.style.rateItem_other_currencies_display_style;
        }
        textColor2 = theme.getColor2(48);
        textColor3 = theme.getColor2(49);

        holder.background.setBackgroundColor(bgColor);

        holder.codeView.setTextAppearance(textAppearance1);
        ViewStyler.applyTextColor(holder.codeView, textColor1);

        holder.valueEdit.setTextAppearance(textAppearance2);
        ViewStyler.applyTextColor(holder.valueEdit, textColor2);
        ViewStyler.styleEditText(holder.valueEdit,
                theme.getColor2(0));

        holder.currencyView.setTextAppearance(textAppearance3);
        ViewStyler.applyTextColor(holder.currencyView, textColor3);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (rates == null)? 0: rates.size();
    }

}
