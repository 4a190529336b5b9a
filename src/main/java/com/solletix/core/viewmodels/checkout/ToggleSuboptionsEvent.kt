/*
 * Maps each Unit emission to the single ToggleShowMoreSuboptions details event, so every emission
 * asks for one toggle of the suboptions display.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

private object ToggleSuboptionsEvent : Function<Unit, CheckoutSelectMethodViewModel.Event.DetailsEvent.ToggleShowMoreSuboptions> {
    override fun apply(t: Unit): CheckoutSelectMethodViewModel.Event.DetailsEvent.ToggleShowMoreSuboptions = CheckoutSelectMethodViewModel.Event.DetailsEvent.ToggleShowMoreSuboptions
}
