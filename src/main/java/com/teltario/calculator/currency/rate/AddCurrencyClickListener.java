/*
 * Opens the currency picker when the add button is tapped, starting CodeIncreaseActivity from the
 * owning RateConverterActivity, but only once that activity reports a context.
 */
package com.teltario.calculator.currency.rate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltario.calculator.currency.selectcode.CodeIncreaseActivity;

final class AddCurrencyClickListener implements View.OnClickListener {
    final RateConverterActivity activity;

    AddCurrencyClickListener(RateConverterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (RateConverterActivity.getContext(this.activity) != null) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_SINGLE_TOP reuses a picker already at the top of the task, so quick
            // repeated taps do not stack copies of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Context context = RateConverterActivity.getContext(this.activity);

            intent.setClassName(
                    context, CodeIncreaseActivity.class.getName());
            this.activity.startActivity(intent);
        }
    }
}
