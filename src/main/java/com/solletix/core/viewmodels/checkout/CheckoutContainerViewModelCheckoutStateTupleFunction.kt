/*
 * Pairs one fixed checkout session, captured at construction, with every CheckoutState passed in,
 * so downstream code keeps the session behind each state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.library.util.Tuple

import io.reactivex.rxjava3.functions.Function

internal class CheckoutContainerViewModelCheckoutStateTupleFunction(private val session: NativeCheckoutSessionInterface
) : Function<CheckoutState, Tuple<NativeCheckoutSessionInterface, CheckoutState>> {
	override fun apply(state: CheckoutState) = Tuple(session, state)
}
