package com.solletix.core.library.presentation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object DefaultAnimators {
    /** Fades [view] from its current alpha to opaque. */
    @JvmStatic
    fun fadeIn(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f)

    /** Fades [view] from its current alpha to transparent. */
    @JvmStatic
    fun fadeOut(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f)
}
