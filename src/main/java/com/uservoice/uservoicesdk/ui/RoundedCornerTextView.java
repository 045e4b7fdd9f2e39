/*
 * A single-line label with centred white text, drawn on a rounded background whose shape layer is
 * tinted from a fixed palette picked by rank. While a touch is down, it switches to the matching
 * lighter palette entry. Every constructor ends in init, which styles the text, installs the
 * rounded_corners background, registers the view as its own touch listener and applies the normal
 * colour. Only the text-and-rank constructor sets mText and mRank before init runs; the others
 * leave rank at 0.
 */
package com.uservoice.uservoicesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;

public class RoundedCornerTextView extends TextView implements View.OnTouchListener{
	
	/**
	 * Normal palette, indexed by rank modulo its length; sClickColor must be index-aligned with it
	 * and at least as long, because getColor uses sColor.length for both arrays.
	 */
	public static String sColor[] = {
	    "#ea824e",
        "#bf4a8c",
        "#a0c640",
        "#6195a8",
        "#9177ad"
	};
	
	public static String sClickColor[] = {
	    "#fa925e",
        "#cf5a9c",
        "#b0d650",
        "#71a5b8",
        "#a187bd"
	};

    private static final String TAG = RoundedCornerTextView.class.getSimpleName();
    private int mRank;
    private String mText;

    public RoundedCornerTextView(Context context) {
        super(context);
        init();
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public RoundedCornerTextView(Context context, String text, int rank) {
        super(context);

        mText = text;
        mRank = rank;

        init();
    }
    
    /**
     * Wraps mRank into the palette range in place, e.g. rank 7 becomes 2, which picks "#a0c640",
     * or "#b0d650" when pressed; rank must be non-negative, since Java's % keeps the sign.
     */
    private int getColor(boolean isBtnClick) {
        mRank %= sColor.length;
        if (isBtnClick) {
            return Color.parseColor(sClickColor[mRank]);
        } else {
            return Color.parseColor(sColor[mRank]);
        }
    }

    private void init() {
        this.setText(mText);

        this.setTextSize(16.0f);
        this.setHeight(500);

        this.setTextColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);

        // Must come before setBackgroundColor(false) below, which casts this background to a
        // LayerDrawable holding a GradientDrawable under shape_id.
        this.setBackgroundResource(R.drawable.rounded_corners);
        
        this.setSingleLine(true);
        this.setEllipsize(TextUtils.TruncateAt.END);

        this.setOnTouchListener(this);
        this.setBackgroundColor(false);
    }

    @Override
    public boolean onTouch(View foundView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(false);
                break;
        }
        // Returning false leaves the event unconsumed, so TextView's own handling and any click
        // listener still receive it.
        return false;
    }
    
    /**
     * Changes only the colour of the shape layer, keeping the rounded corners from the drawable
     * resource. The background is mutated first so other labels sharing the resource keep their
     * colour.
     */
    public void setBackgroundColor(boolean isBtnClick) {
        // The casts throw ClassCastException if the background has since been replaced by a
        // drawable of another structure.
        GradientDrawable bgShape = (GradientDrawable)((LayerDrawable)this.getBackground().mutate()).
                findDrawableByLayerId(R.id.shape_id);
         bgShape.setColor(this.getColor(isBtnClick));
    }

    /**
     * Only stores the rank; the colour changes at the next setBackgroundColor call, from a touch
     * or made directly.
     */
    public void setRank(int rank) {
        mRank = rank;
    }

}
