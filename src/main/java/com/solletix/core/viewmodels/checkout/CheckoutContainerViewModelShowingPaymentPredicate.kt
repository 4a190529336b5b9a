/*
 * Tests whether a container state is ShowingPayment, so filters keep only states showing payment.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelShowingPaymentPredicate : Predicate<CheckoutContainerViewModel.State> {
	override fun test(state: CheckoutContainerViewModel.State)
			= state is CheckoutContainerViewModel.State.ShowingPayment
}
