/*
 * Keeps a scrolling view's height matched to the room under an app bar in a CoordinatorLayout:
 * after the inherited handling runs, the child is resized whenever its dependency uses
 * AppBarLayout.Behavior.
 */
package com.teltario.calculator.currency.rate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.teltario.commonresx.widget.AsusResxScrollingViewBehavior
import com.google.android.material.appbar.AppBarLayout

class CurrencySortScrollingBehavior(context: Context, attrs: AttributeSet?) : AsusResxScrollingViewBehavior(context, attrs) {

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        super.onDependentViewChanged(parent, child, dependency)

        val dependencyLayoutParams = dependency.layoutParams as CoordinatorLayout.LayoutParams
        // Safe cast, so a dependency with any other behavior leaves the child's height unchanged.
        val behavior = (dependencyLayoutParams.behavior as? AppBarLayout.Behavior)
        behavior?.let {
            // Size the child to the space left below the app bar at its current offset
            val offset = it.s()
            // Parent 2000 px, dependency 300 px and 100 from s() give 1600.
            val height = parent.height - dependency.measuredHeight - offset

            val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.height = height
            // Setting the params again requests a new layout so the height takes effect.
            child.layoutParams = layoutParams
        }
        return false
    }
}
