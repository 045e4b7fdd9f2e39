package com.teltario.calculator.floatview;

import android.content.Context;
import android.view.View;

/**
 * The floating display's delete key: removes the last token and shows the rest.
 */
public class DeleteClickListener implements View.OnClickListener {
    private final FloatDisplayLayout display;

    public DeleteClickListener(FloatDisplayLayout display, Context context) {
        this.display = display;
    }

    @Override
    public void onClick(View view) {
        ExpressionBuilder expression = new ExpressionBuilder(display.getExpression());
        expression.deleteLast();
        display.setExpression("");
        display.appendInput(expression.toString());
        display.notifyCallback();
    }
}
