package com.teltario.calculator.floatview;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.teltario.calculator.AutoSizeEditText;

/**
 * Fits the display's text size to the visible width of its scroll view on each change: the upper
 * size while the text fits, smaller as it grows, never under the lower size (the view then
 * scrolls). Sizes are in pixels.
 */
public class TextSizer implements TextWatcher {
    private View scrollView;
    private AutoSizeEditText editText;
    private float maxSize;
    private float minSize;
    private float scale = 1f;

    public final void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public final void setSizeBounds(AutoSizeEditText editText, float maxSize, float minSize) {
        this.editText = editText;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    /** Scales both size bounds, by the smaller factor so the text keeps its shape. */
    public final void scale(float px, float py) {
        scale = Math.min(px, py);
        fit(editText.getText().toString());
    }

    private void fit(String text) {
        int width = scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight()
                - editText.getPaddingLeft() - editText.getPaddingRight();
        // Not laid out yet: the next change fits it.
        if (width <= 0) {
            return;
        }
        float size = maxSize * scale;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The text's width grows in proportion to its size.
        float textWidth = editText.gettextlength(text);
        if (textWidth > width) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minSize * scale, size * width / textWidth));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fit(s.toString());
    }
}
