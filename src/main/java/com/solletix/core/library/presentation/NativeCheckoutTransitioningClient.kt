package com.solletix.core.library.presentation

import com.solletix.core.R

/**
 * Checkout screens slide in from the right when pushed and back out to the right when popped; a new root fades in.
 */
class NativeCheckoutTransitioningClient : NavigationController.TransitioningClient {
    override fun animations(event: NavigationController.NavigationEvent) = when (event.kind) {
        NavigationController.NavigationEvent.Kind.SET -> android.R.anim.fade_in to android.R.anim.fade_out
        NavigationController.NavigationEvent.Kind.PUSH -> R.anim.navigation_slide_in_right to R.anim.navigation_slide_out_left
        else -> android.R.anim.slide_in_left to android.R.anim.slide_out_right
    }
}
