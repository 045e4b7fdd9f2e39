package com.teltario.calculator.unitconvert

import android.animation.Animator
import android.os.Handler

class ForwardAnimationListener(private val activity: UnitConvertActivity) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // Only cancel clears this flag; a normal end leaves it set while the reverse animation
        // follows.
        activity.mIsPlayingAnimation = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // A cancel ends the animation too; only a normal end is followed by the reverse one
        if (!activity.mIsPlayingAnimation) {
            return
        }
        // Start the reverse animation shortly after the forward one ends
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Swapping the activity's current animator to the reverse one lets later code that
                // reads mNotifyUnitAnimator see and stop the reverse run.
                activity.mNotifyUnitAnimator = activity.reverseAnimation
                activity.mNotifyUnitAnimator!!.start()
            }
        }, 30)
    }

    override fun onAnimationCancel(animation: Animator) {
        activity.mIsPlayingAnimation = false
    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
