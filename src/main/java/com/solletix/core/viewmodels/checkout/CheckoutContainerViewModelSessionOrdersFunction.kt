/*
 * Reads the order list of the state's session, pairs it with that session's initial checkout, and
 * emits only the first pair before completing. The state must hold a session, or !! throws
 * NullPointerException.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.OrderList

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelSessionOrdersFunction : Function<CheckoutContainerViewModel.State, Observable<Pair<Checkout, OrderList>>> {
	override fun apply(state: CheckoutContainerViewModel.State) =
			state.session!!.orderList()
					.map(CheckoutContainerViewModelSessionPairFunction(state))
					.firstElement()
					.toObservable()
}
