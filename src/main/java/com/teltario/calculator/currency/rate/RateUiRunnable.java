/*
 * Carries out one screen change for the rate converter when run: turning the refresh spinner on or
 * off, hiding or showing the currency input panel with its slide animations, or showing a server
 * or internet problem toast. actionId, fixed at construction from 0 to 5, picks the action. Its
 * state lives in the activity and is reached through the static accessors of
 * RateConverterActivity.
 */
package com.teltario.calculator.currency.rate;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.teltario.calculator.R;
import com.teltario.calculator.tool.ClickTracker;
import com.teltario.calculator.tool.DeviceUtils;

/**
 * Runs one UI action chosen by actionId on the main thread.
 */
public final class RateUiRunnable implements Runnable {

    public final RateConverterActivity activity;

    public final int actionId;

    public RateUiRunnable(int actionId, RateConverterActivity activity) {
        this.actionId = actionId;

        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId) {

            // start refreshing
            case 0:
            {
                // The loading flag is set first and the spinner then follows it, so the two agree.
                RateConverterActivity.setLoading(activity, true);
                RateConverterActivity.getSwipeRefreshLayout(activity).setRefreshing(RateConverterActivity.isLoading(activity));
                ClickTracker.getInstance(RateConverterActivity.getContext(activity)).performFeedback(RateConverterActivity.getSwipeRefreshLayout(activity), 10000, false);
                break;
            }

            // stop refreshing
            case 1:
            {
                RateConverterActivity.setLoading(activity, false);
                RateConverterActivity.getSwipeRefreshLayout(activity).setRefreshing(false);
                break;
            }

            // hide the input panel
            case 2:
            {
                // Does nothing unless the panel is visible, mirroring the check made before
                // showing it.
                if (RateConverterActivity.getInputPanel(activity).getVisibility() == View.VISIBLE) {
                    // Focus is cleared before the panel is hidden, so no field inside it keeps
                    // focus while it is gone.
                    RateConverterActivity.getRecyclerView(activity).clearFocus();
                    RateConverterActivity.getInputPanel(activity).setVisibility(View.GONE);
                    RateConverterActivity.getInputPanelTopDivider(activity).setVisibility(View.GONE);

                    Animation animation = DeviceUtils.slideDownAnimation(RateConverterActivity.getInputPanel(activity));
                    RateConverterActivity.getInputPanel(activity).startAnimation(animation);

                    RateConverterActivity.getLastQueryLayout(activity).setVisibility(View.VISIBLE);
                    RateConverterActivity.getImageFab(activity).setVisibility(View.VISIBLE);
                    ImageButton mImageFab = RateConverterActivity.getImageFab(activity);
                    // The button starts one own height below its place and slides back up over 300
                    // ms, the reverse of the 400 ms slide down when the panel opens.
                    Animation a = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    a.setDuration(300);
                    mImageFab.startAnimation(a);
                }
                break;
            }

            // server problem notice
            case 4:
            {
                Toast.makeText(activity.getApplicationContext(), R.string.server_problem, Toast.LENGTH_SHORT).show();
                break;
            }

            // internet problem notice
            case 3:
            {
                Toast.makeText(activity.getApplicationContext(), R.string.internet_problem, Toast.LENGTH_SHORT).show();
                break;
            }

            // show the input panel
            case 5:
            {
                // A panel that is already shown is left alone, so the animation does not restart.
                if (RateConverterActivity.getInputPanel(activity).getVisibility() != View.VISIBLE) {
                    RateConverterActivity.getInputPanel(activity).startAnimation(DeviceUtils.slideUpAnimation(RateConverterActivity.getInputPanel(activity)));
                    ImageButton imagefab = RateConverterActivity.getImageFab(activity);
                    // The button slides from its place to one own height lower over 400 ms.
                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1);
                    animation.setDuration(400L);
                    imagefab.startAnimation(animation);
                    // Visibility changes follow the started animations, and onInputPanelShown runs
                    // last, once the panel, divider, last-query line and button are all in their
                    // new state.
                    RateConverterActivity.getInputPanel(activity).setVisibility(View.VISIBLE);
                    RateConverterActivity.getInputPanelTopDivider(activity).setVisibility(View.VISIBLE);
                    // The last query line and the button are hidden while the panel is open.
                    RateConverterActivity.getLastQueryLayout(activity).setVisibility(View.GONE);
                    RateConverterActivity.getImageFab(activity).setVisibility(View.GONE);
                    RateConverterActivity.onInputPanelShown(activity);
                }
                break;
            }

            default:
                throw null;
        }
    }

}
