/*
 * A runnable that shows an inflated layout as a full-screen long toast over translucent black and
 * animates its circle image. The image fades in and shrinks from 1.5x to normal over the first 500
 * ms, then moves down from 480 ms on for 1300 ms. The listener restarts the set once when it first
 * ends. Because it creates a Toast, run must execute on a thread with a Looper, such as the main
 * thread.
 */
package com.uservoice.uservoicesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.uservoice.uservoicesdk.R;

public class HudToastAnimation implements Runnable {

    private Context context;
    /**
     * Reset to false at each showHud, so each toast replays its animation exactly once.
     */
    boolean mAnimationRepeat = false;

    public HudToastAnimation(Context context) {
        this.context = context;
    }

    private void showHud() {
        ViewGroup view = getRatingView(context);
        // Alpha 80 of 255 gives black at about 31% opacity.
        view.setBackgroundColor(Color.argb(80, 0, 0, 0));

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.FILL, 0, 100);
        toast.show();

        ImageView img = view.findViewById(R.id.circle);

        // true makes the child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        // RELATIVE_TO_SELF makes the Y end value a multiple of the image's own height, read from
        // an integer resource; X stays 0.
        final Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, context.getResources().getInteger(
                        R.integer.uf_sdk_scroll_toast_translate_y));

        animation1.setDuration(1300);
        // Starting at 480 ms lets the move begin just before the 500 ms fade and scale finish.
        animation1.setStartOffset(480);
        animation1.setFillAfter(true);

        final Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(500);
        animation2.setStartOffset(0);

        // Shrinks from 1.5x to normal size around the image's centre (pivot 0.5, 0.5).
        final ScaleAnimation animation3 = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(500);
        animation3.setStartOffset(0);

        set.addAnimation(animation1);
        set.addAnimation(animation2);
        set.addAnimation(animation3);

        mAnimationRepeat = false;
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // replay the animation once
                if (mAnimationRepeat == false) {
                    // Restarts the whole set; the flag is set afterwards, so the second end does
                    // not restart it again.
                    animation.start();
                    mAnimationRepeat = true;
                }
            }
        });

        img.startAnimation(set);

    }

    public ViewGroup getRatingView(Context context) {
        // Inflated with the application context and no parent, so the root's layout_ attributes
        // from XML are not applied.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.uf_sdk_animation_toast, null);
        return view;
    }

    @Override
    public void run() {
        showHud();
    }
}
