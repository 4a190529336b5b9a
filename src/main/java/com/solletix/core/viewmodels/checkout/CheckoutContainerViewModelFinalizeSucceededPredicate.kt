/*
 * Tests whether a container event is FinalizeCheckoutSucceeded, so an RxJava filter drops every
 * other event.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelFinalizeSucceededPredicate : Predicate<CheckoutContainerViewModel.Event> {
	override fun test(event: CheckoutContainerViewModel.Event)
			= event is CheckoutContainerViewModel.Event.FinalizeCheckoutSucceeded
}
