package com.teltario.calculator.floatview;

import android.text.Editable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;

/**
 * Hardware keys typed into the floating display: digits and operators join the expression (the
 * ASCII signs as the keys show them), DEL removes the last token.
 */
public class DigitKeyListener extends NumberKeyListener {
    private static final char[] ACCEPTED = "0123456789.+-*/()%^!\u2212\u00D7\u00F7".toCharArray();
    private final FloatDisplayLayout display;

    public DigitKeyListener(FloatDisplayLayout display) {
        this.display = display;
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            new DeleteClickListener(display, view.getContext()).onClick(view);
            return true;
        }
        char c = (char) event.getMatch(ACCEPTED, event.getMetaState());
        if (c == 0) {
            return false;
        }
        String input = c == '-' ? "\u2212" : c == '*' ? "\u00D7" : c == '/' ? "\u00F7" : String.valueOf(c);
        display.appendInput(input);
        display.notifyCallback();
        return true;
    }
}
