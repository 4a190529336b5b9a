/*
 * Tests whether a container event is OnResume, letting a filter keep only resume events.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelOnResumePredicate : Predicate<CheckoutContainerViewModel.Event> {
	override fun test(event: CheckoutContainerViewModel.Event) =
			event is CheckoutContainerViewModel.Event.OnResume
}
