/*
 * Tests whether a container state is the Dismissed variant, for use as an RxJava filter predicate.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelDismissedPredicate : Predicate<CheckoutContainerViewModel.State> {
	override fun test(state: CheckoutContainerViewModel.State)
			= state is CheckoutContainerViewModel.State.Dismissed
}
