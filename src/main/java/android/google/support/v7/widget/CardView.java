/*
 * A FrameLayout card whose drawing and minimum size are handled by one static CardViewImpl, picked
 * once per process by SDK level. Each constructor reads the styled attributes in initialize,
 * stores the explicit content padding, and passes colour, radius and elevations to that impl.
 * setContentPadding, from the delegate interface, adds the given insets to the stored content
 * padding. It is the only route to the real padding, because the public setPadding and
 * setPaddingRelative do nothing. onMeasure lifts bounded measure specs to the impl's minimum size.
 */
package android.google.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.uservoice.uservoicesdk.R;

public class CardView extends FrameLayout implements CardViewDelegate {
    /**
     * Shared by every instance and assigned once in the static block, so all cards in a process
     * use the same implementation.
     */
    private static CardViewImpl sImpl;
    private boolean mCompatPadding;
    /**
     * Padding taken from the attributes; setContentPadding adds its insets on top of these values.
     */
    private final Rect mContentPadding = new Rect();
    private boolean mPreventCornerOverlap;
    /**
     * Holds the last insets passed to setContentPadding, kept apart from the content padding.
     */
    private final Rect mShadowBounds = new Rect();

    public CardView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    static {
        // API 17 and above get CardViewImplApi17; every lower level gets CardViewImplBase.
        if (Build.VERSION.SDK_INT >= 17) {
            sImpl = new CardViewImplApi17();
        } else {
            sImpl = new CardViewImplBase();
        }
        // Runs during class initialisation, before any constructor, so initialize can rely on the
        // impl being ready.
        sImpl.initializeStatic();
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        float maxElevation;
        // R.style.uf_CardView_Light supplies values that neither the XML attributes nor the theme
        // set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uf_CardView, defStyleAttr, R.style.uf_CardView_Light);
        int backgroundColor = a.getColor(R.styleable.uf_CardView_uf_cardBackgroundColor, 0);
        float radius = a.getDimension(R.styleable.uf_CardView_uf_cardCornerRadius, 0.0F);
        float elevation = a.getDimension(R.styleable.uf_CardView_uf_cardElevation, 0.0F);
        float fontMaxElevation = a.getDimension(R.styleable.uf_CardView_uf_cardMaxElevation, 0.0F);
        this.mCompatPadding = a.getBoolean(R.styleable.uf_CardView_uf_cardUseCompatPadding, false);
        this.mPreventCornerOverlap = a.getBoolean(R.styleable.uf_CardView_uf_cardPreventCornerOverlap, true);
        // The general padding is the fallback for each side, so contentPadding 8px with
        // contentPaddingLeft 4px gives left 4 and top, right and bottom 8.
        int defaultPadding = a.getDimensionPixelSize(R.styleable.uf_CardView_uf_contentPadding, 0);
        this.mContentPadding.left = a.getDimensionPixelSize(R.styleable.uf_CardView_uf_contentPaddingLeft, defaultPadding);
        this.mContentPadding.top = a.getDimensionPixelSize(R.styleable.uf_CardView_uf_contentPaddingTop, defaultPadding);
        this.mContentPadding.right = a.getDimensionPixelSize(R.styleable.uf_CardView_uf_contentPaddingRight, defaultPadding);
        this.mContentPadding.bottom = a.getDimensionPixelSize(R.styleable.uf_CardView_uf_contentPaddingBottom, defaultPadding);
        // Max elevation is never below elevation, so elevation 6 with max elevation 2 passes 6 as
        // both values.
        if (elevation > fontMaxElevation) {
            maxElevation = elevation;
        } else {
            maxElevation = fontMaxElevation;
        }
        // Every needed value has already been copied out, so the TypedArray can be recycled before
        // the impl call.
        a.recycle();
        sImpl.initialize(this, context, backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public final void setContentPadding(int left, int top, int right, int bottom) {
        this.mShadowBounds.set(left, top, right, bottom);
        // Goes to super.setPadding because this class's own setPadding ignores its arguments. For
        // example, content left 8 with inset 3 gives a real left padding of 11.
        super.setPadding(this.mContentPadding.left + left, this.mContentPadding.top + top, this.mContentPadding.right + right, this.mContentPadding.bottom + bottom);
    }

    @Override
    public final boolean getPreventCornerOverlap() {
        return this.mPreventCornerOverlap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth;
        int minHeight;
        minWidth = widthMeasureSpec;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            // Both are raised to the impl's minimum size, rounded up, while keeping the mode;
            // UNSPECIFIED passes through unchanged.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // The size is rounded up from the impl's float minimum, so a minimum of 40.2 with
                // AT_MOST 30 becomes AT_MOST 41; a larger given size is kept.
                minWidth = MeasureSpec.makeMeasureSpec(Math.max((int) Math.ceil(sImpl.getMinWidth(this)), MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.getMode(widthMeasureSpec));
                break;
        }
        minHeight = heightMeasureSpec;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                minHeight = MeasureSpec.makeMeasureSpec(Math.max((int) Math.ceil(sImpl.getMinHeight(this)), MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.getMode(heightMeasureSpec));
                break;
        }
        super.onMeasure(minWidth, minHeight);
    }

    /**
     * Left empty so callers cannot overwrite the padding that setContentPadding built from the
     * content padding and the insets.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
    }
}
