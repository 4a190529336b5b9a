package com.solletix.core.library.presentation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.solletix.core.viewmodels.helpers.DrawableChange

object DefaultAnimators {
    /** Fades [view] from its current alpha to opaque. */
    @JvmStatic
    fun fadeIn(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f)

    /** Fades [view] from its current alpha to transparent. */
    @JvmStatic
    fun fadeOut(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f)

    /** Shows the change's drawable in [view]; the animator fades it in when the change is animated. */
    @JvmStatic
    fun updateImage(view: ImageView, change: DrawableChange): Animator {
        view.setImageDrawable(change.value)
        view.scaleType = change.scaleType
        if (change.animated) view.alpha = 0f
        return fadeIn(view).apply { if (!change.animated) duration = 0 }
    }
}
