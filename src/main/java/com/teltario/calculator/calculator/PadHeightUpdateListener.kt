/*
 * Animates a pad layout's height: on each frame it copies the animator's current Int value into
 * the layout's height and requests a relayout.
 */
package com.teltario.calculator.calculator

import android.animation.ValueAnimator

internal class PadHeightUpdateListener constructor(private val layout: CalculatorTablePadDragLayout, private val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Int
        layout.layoutParams.height =  value
        layout.requestLayout()
    }
}
