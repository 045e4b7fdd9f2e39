package com.teltario.calculator.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Image view that shows a spinning circular progress drawable on an oval background, sized to at
 * least 40dp square.
 */
public final class LoadingProgressBar extends AppCompatImageView {
    private CircularProgressDrawable progressDrawable;

    public LoadingProgressBar(Context context) {
        super(context, null, 0);
        setupProgress();
    }

    public LoadingProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setupProgress();
    }

    private final void setupProgress() {
        Context context = getContext();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Converts 40dp to pixels; on a density of 3.0 this gives 120px for both minimum width and
        // height.
        int minSize = (int) (40.0f * density);
        setMinimumWidth(minSize);
        setMinimumHeight(minSize);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // Elevation scales with density too, so 4dp becomes 12px at density 3.0.
        ViewCompat.setElevation(this, density * 4.0f);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(-328966);
        ViewCompat.setBackground(this, shapeDrawable);
        this.progressDrawable = new CircularProgressDrawable(getContext());
        // The drawable is started here, so it begins animating as soon as the view is constructed,
        // and again each time the view is attached.
        this.progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(this.progressDrawable);
        this.progressDrawable.start();
    }

    // The endless animation runs only while the view is in a window, so a removed view is not kept
    // alive by it.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.progressDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.progressDrawable.stop();
        super.onDetachedFromWindow();
    }
}
