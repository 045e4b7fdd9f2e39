/*
 * Backs the currency edit list, where each row shows a currency code with a drag handle and a
 * delete button. Rows are removed after a confirmation dialog or reordered by dragging. Removal
 * drops the same index from the rate list and from both parallel integer lists, so the three lists
 * are meant to stay the same length. Drag moves go through onItemMove, which reorders only the
 * rate list in memory. saveCurrencyListOrder must be called afterwards to write the new order to
 * the database as priorities on a background task.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.R;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.currency.swipeablelistview.SwipeCallback;
import com.teltario.calculator.currency.swipeablelistview.SwipeLayout;
import com.teltario.calculator.currency.swipeablelistview.SwipeListener;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.util.LogUtils;

import java.util.Collections;
import java.util.List;

public class CurrencyEditAdapter extends RecyclerView.Adapter implements
        SwipeCallback {

    final SwipeListener swipeListener;
    CurrencyDatabase database;
    Context mContext;
    protected ThemeManager theme;
    /**
     * Rows in display order; a row's position is its index here, and getItemId returns that same
     * position as the id.
     */
    private List<CurrencyRate> rates;
    /**
     * Parallel to rates by index; removeCurrency drops the same position from this list and from
     * extraPositions.
     */
    private List<Integer> extraIds;
    private List<Integer> extraPositions;
    static final String TAG = CurrencyEditAdapter.class.getSimpleName();

    /**
     * Holds one row's name label, drag handle and delete button, with haptic feedback turned off
     * on the row.
     */
    static class EditViewHolder extends RecyclerView.ViewHolder {


        TextView nameView;
        ImageView moveHandle;
        ImageButton deleteButton;

        EditViewHolder(View itemView) {
            super(itemView);
            itemView.setHapticFeedbackEnabled(false);
            nameView = (TextView) itemView.findViewById(R.id.currency_name);
            moveHandle = (ImageView) itemView.findViewById(R.id.currency_move);
            deleteButton = (ImageButton) itemView.findViewById(R.id
                    .currency_delete);

        }
    }


    CurrencyEditAdapter(
            Context context, List<CurrencyRate> rates, List<Integer> extraIds,
            List<Integer> extraPositions, SwipeListener swipeListener) {
        mContext = context;
        theme = ThemeManager.getInstance(mContext);
        database = CurrencyDatabase.getInstance(context);
        this.rates = rates;
        this.extraIds = extraIds;
        this.extraPositions = extraPositions;
        this.swipeListener = swipeListener;
    }

    /**
     * Builds and shows a confirmation dialog with the row's currency code in both its title and
     * message. The OK listener receives the code and position; the cancel listener receives only
     * the adapter. A position outside the rate list throws from rates.get before any dialog is
     * built, so it is only logged and nothing is shown.
     */
    final void showRemoveDialog(int mPosition) {
        try {
            String currencyName = rates.get(mPosition).getCurrency().getCode();
            android.app.AlertDialog removeDialog = new android.app.AlertDialog
                    .Builder(mContext)
                    .setTitle(mContext.getString(R.string
                                    .remove_currency_dialog_title,
                            currencyName))
                    .setNegativeButton(android.R.string.cancel,
                            new CancelDialogListener(this))
                    .setPositiveButton(android.R.string.ok,
                            new RemoveCurrencyDialogListener(this, currencyName,
                                    mPosition))
                    .setMessage(mContext.getString(
                            R.string
                                    .remove_currency_dialog_message,
                            currencyName))
                    .create();

            // Only theme type 8 recolours the dialog buttons, using theme colour index 0.
            if (theme.getCurrentThemeType() == 8) {
                ViewStyler.setButtonColor(
                        removeDialog, theme.getColor2(0));
            }
            removeDialog.show();
        } catch (IndexOutOfBoundsException e) {
            LogUtils.log(TAG, new Object[]{"Remove currency position:" +
                    mPosition, e});
        }
    }

    /**
     * Drops the row from all three lists, then notifies the removal and rebinds rows from that
     * position on, because their positions shifted down by one. An out-of-range position is
     * logged, but the notifications are still sent.
     */
    public void removeCurrency(int mPosition) {
        try {
            rates.remove(mPosition);
            extraIds.remove(mPosition);
            extraPositions.remove(mPosition);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.log(TAG, new Object[]{"Remove currency position:" +
                    mPosition, e});
        }
        notifyItemRemoved(mPosition);
        notifyItemRangeChanged(mPosition, rates.size());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are recycled across rows, so the delete listener is set again on every bind. If
        // the position is bad, the old name text stays, but the row is still styled.
        final EditViewHolder mHolder = (EditViewHolder) holder;
        mHolder.deleteButton.setOnClickListener(new CurrencyItemClickListener
                (this, mHolder));
        try {
            mHolder.nameView.setText(rates.get(position).getCurrency().getCode());
        } catch (IndexOutOfBoundsException e) {
            LogUtils.log(TAG, e, new Object[0]);
        }


        mHolder.moveHandle.setVisibility(View.VISIBLE);
        mHolder.deleteButton.setVisibility(View.VISIBLE);
        // Colours come from fixed theme indices: 47 for the name, 6 for the drag handle and 5 for
        // the delete icon.
        ViewStyler.applyTextColor(mHolder.nameView,
                theme.getColor2(47));
        ViewStyler.tintDrawable(mHolder.moveHandle.getDrawable(), theme
                .getColor2(6));
        ViewStyler.tintDrawable(mHolder.deleteButton.getDrawable(), theme
                .getColor2(5));
        final View dragHandle = mHolder.moveHandle;
        // Asks the parent not to intercept touches, so the handle's own touch listener receives
        // the gesture.
        dragHandle.getParent().requestDisallowInterceptTouchEvent(true);
        dragHandle.setOnTouchListener(new CurrencyTouchListener(this, mHolder));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.currency_list_item_edit,
                        parent, false);
        // Background and divider colours, theme indices 2 and 7, are set once per created view
        // rather than on every bind.
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(R.id
                .list_item_background);
        swipeLayout.setBackgroundColor(theme
                .getColor2(2));
        View divider = v.findViewById(R.id.divider);
        divider.setBackgroundColor(theme.getColor2(7));
        return new EditViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onItemDismiss(int position) { }

    /**
     * Moves the item at first to last by swapping neighbours one step at a time, which keeps the
     * other items in order. For first=1 and last=3, it swaps 1 with 2, then 2 with 3. The item
     * ends at 3, and the former items 2 and 3 shift to 1 and 2.
     */
    @Override
    public boolean onItemMove(int first, int last) {

        if (first < last) {
            for (int i = first; i < last; ) {
                // Arguments are evaluated left to right, so this swaps i with i+1 and leaves i
                // incremented for the loop test.
                Collections.swap(rates, i, ++i);
            }
        } else {
            for (int i = first; i > last; i--) {
                Collections.swap(rates, i, i - 1);
            }
        }
        notifyItemMoved(first, last);
        return true;
    }

    public void saveCurrencyListOrder() {
        new SaveOrderTask(this, database).execute();
    }

    /**
     * Off the main thread, writes each currency's list index as its priority, starting from 0 for
     * the first row. It reads the adapter's live rate list while it runs.
     */
    private static class SaveOrderTask extends AsyncTask<Void, Void, Void> {
        private CurrencyEditAdapter adapter;

        @Override
        protected Void doInBackground(Void... temp) {
            for (int i = 0; i < adapter.rates.size(); i++) {
                try {
                    database
                            .setPriority(adapter.rates.get(i).getCurrency().getCode(), i);
                } catch (IndexOutOfBoundsException e) {
                    // A failure for one index is logged, and the loop goes on with the next row.
                    LogUtils.log(TAG, e, new Object[0]);
                }
            }
            return null;
        }

        private CurrencyDatabase database;

        SaveOrderTask(CurrencyEditAdapter adapter,
                               CurrencyDatabase database) {
            this.adapter = adapter;
            this.database = database;
        }
    }


}
