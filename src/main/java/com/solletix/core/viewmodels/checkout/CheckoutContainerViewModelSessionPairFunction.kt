/*
 * Pairs each order list with the initial checkout of the session in a captured state; that session
 * must be non-null when apply runs.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.OrderList

import io.reactivex.rxjava3.functions.Function

internal class CheckoutContainerViewModelSessionPairFunction(private val state: CheckoutContainerViewModel.State) : Function<OrderList, Pair<Checkout, OrderList>> {
	override fun apply(t: OrderList): Pair<Checkout, OrderList> {
		return Pair(state.session!!.initialCheckout, t)
	}

}
