/*
 * Ignores its Unit trigger and returns the addresses of the given state's checkout, so a trigger
 * can be combined with the current checkout state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.BiFunction

internal class CheckoutAddressesSelector: BiFunction<Unit, CheckoutState, Addresses> {
    override fun apply(t: Unit, u: CheckoutState) = u.checkout.addresses
}
