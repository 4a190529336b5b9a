/*
 * Quick 100 ms fades for views: each helper builds a fade animator from DefaultAnimators and sets
 * its duration.
 */
package com.solletix.core.views.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import com.solletix.core.library.presentation.DefaultAnimators

fun View.animateQuickFadeOut() = animateFadeOut(100)

fun View.animateQuickFadeIn() = animateFadeIn(100)

private fun View.animateFadeIn(duration: Long) = DefaultAnimators.fadeIn(this).setDuration(duration).animate()

private fun View.animateFadeOut(duration: Long) = DefaultAnimators.fadeOut(this).setDuration(duration).animate()

/**
 * Each call wraps the animator in a new AnimatorSet and starts it.
 */
private fun Animator.animate() {
	val animatorSet = AnimatorSet()
	animatorSet.play(this)
	animatorSet.start()
}
