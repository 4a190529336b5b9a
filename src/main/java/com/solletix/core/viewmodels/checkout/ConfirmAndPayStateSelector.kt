/*
 * Ignores the Unit trigger and passes the checkout state through unchanged, so a trigger can
 * sample the current state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.BiFunction

internal class ConfirmAndPayStateSelector : BiFunction<Unit, CheckoutState, CheckoutState> {
    override fun apply(unit: Unit, state: CheckoutState): CheckoutState = state
}
