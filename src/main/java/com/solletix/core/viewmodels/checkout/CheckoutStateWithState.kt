/*
 * Combines a select-method state with a checkout state into one pair, swapping their order so that
 * the checkout state comes first.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.BiFunction

private class CheckoutStateWithState : BiFunction<CheckoutSelectMethodViewModel.State, CheckoutState, Pair<CheckoutState, CheckoutSelectMethodViewModel.State>> {
    override fun apply(t1: CheckoutSelectMethodViewModel.State, t2: CheckoutState) = t2 to t1
}
