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
 * Runs one UI action chosen by actionId on the main thread; target must be a RateConverterActivity
 * for every defined action.
 */
public final class RateUiRunnable implements Runnable {

    public final Object target;

    public final int actionId;

    public RateUiRunnable(int actionId, Object target) {
        this.actionId = actionId;

        this.target = target;
    }

    @Override
    public final void run() {
        // Ids 0 to 5 are defined; any other id ends in a NullPointerException from the default
        // branch, so callers must pass only these.
        switch (actionId) {

            // start refreshing
            case 0:
            {
                RateConverterActivity.setLoading(((RateConverterActivity) target), true);
                // Passes the flag just stored, so the spinner state and the loading flag always
                // agree.
                RateConverterActivity.getSwipeRefreshLayout((RateConverterActivity) target).setRefreshing(RateConverterActivity.isLoading(((RateConverterActivity) target)));
                Object[] logArgs = {"setRefreshing:", Boolean.valueOf(RateConverterActivity.isLoading(((RateConverterActivity) target)))};
                ClickTracker.getInstance(RateConverterActivity.getContext(((RateConverterActivity) target))).performFeedback(RateConverterActivity.getSwipeRefreshLayout(((RateConverterActivity) target)), 10000, false);
                break;
            }

            // stop refreshing
            case 1:
            {
                RateConverterActivity.setLoading(((RateConverterActivity) target), false);
                // Stops the spinner with a literal false instead of reading the flag back; both
                // were set false on the line above.
                RateConverterActivity.getSwipeRefreshLayout(((RateConverterActivity) target)).setRefreshing(false);
                Object[] logArgs = {"setRefreshing:", Boolean.valueOf(RateConverterActivity.isLoading(((RateConverterActivity) target)))};
                break;
            }

            // hide the input panel
            case 2:
            {
                // Runs only while the panel is visible, so a repeated hide request does nothing
                // and does not replay the animation.
                if (RateConverterActivity.getInputPanel(((RateConverterActivity) target)).getVisibility() == View.VISIBLE) {
                    // Focus is cleared before the panel goes, so no row keeps editing input once
                    // the panel is gone.
                    RateConverterActivity.getRecyclerView((RateConverterActivity) target).clearFocus();
                    RateConverterActivity.getInputPanel(((RateConverterActivity) target)).setVisibility(View.GONE);
                    RateConverterActivity.getInputPanelTopDivider(((RateConverterActivity) target)).setVisibility(View.GONE);

                    Animation animation = DeviceUtils.slideDownAnimation(RateConverterActivity.getInputPanel(((RateConverterActivity) target)));
                    RateConverterActivity.getInputPanel(((RateConverterActivity) target)).startAnimation(animation);

                    RateConverterActivity.getLastQueryLayout(((RateConverterActivity) target)).setVisibility(View.VISIBLE);
                    RateConverterActivity.getImageFab(((RateConverterActivity) target)).setVisibility(View.VISIBLE);
                    ImageButton mImageFab = RateConverterActivity.getImageFab(((RateConverterActivity) target));
                    // Slides the button up from one full height below its own position into place
                    // over 300 ms.
                    Animation a = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    a.setDuration(300);
                    mImageFab.startAnimation(a);
                    (new Object[1])[0] = "Hidden input panel";
                }
                break;
            }

            // server problem notice
            case 4:
            {
                (new Object[1])[0] = ((RateConverterActivity) target).getResources().getString(R.string.server_problem);
                Toast.makeText(((RateConverterActivity) target).getApplicationContext(), R.string.server_problem, Toast.LENGTH_SHORT).show();
                break;
            }

            // internet problem notice
            case 3:
            {
                (new Object[1])[0] = ((RateConverterActivity) target).getResources().getString(R.string.internet_problem);
                Toast.makeText(((RateConverterActivity) target).getApplicationContext(), R.string.internet_problem, Toast.LENGTH_SHORT).show();
                break;
            }

            // show the input panel
            case 5:
            {
                // Zero is View.VISIBLE; a panel that is already shown is left alone, so the
                // animation does not restart.
                if (RateConverterActivity.getInputPanel((RateConverterActivity) target).getVisibility() != 0) {
                    RateConverterActivity.getInputPanel((RateConverterActivity) target).startAnimation(DeviceUtils.slideUpAnimation(RateConverterActivity.getInputPanel((RateConverterActivity) target)));
                    ImageButton imagefab = RateConverterActivity.getImageFab((RateConverterActivity) target);
                    // The reverse of the hide slide: the button moves down by its own height over
                    // 400 ms, longer than the 300 ms hide.
                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1);
                    animation.setDuration(400L);
                    imagefab.startAnimation(animation);
                    RateConverterActivity.getInputPanel((RateConverterActivity) target).setVisibility(0);
                    RateConverterActivity.getInputPanelTopDivider((RateConverterActivity) target).setVisibility(0);
                    // Eight is View.GONE, hiding the last query line and the button while the
                    // panel is open.
                    RateConverterActivity.getLastQueryLayout((RateConverterActivity) target).setVisibility(8);
                    RateConverterActivity.getImageFab((RateConverterActivity) target).setVisibility(8);
                    RateConverterActivity.onInputPanelShown((RateConverterActivity) target);
                    (new Object[1])[0] = "Show input panel";
                }
                break;
            }

            default:
                // Throwing null raises a NullPointerException, which makes an unknown action id
                // fail loudly.
                throw null;
        }
    }

}
