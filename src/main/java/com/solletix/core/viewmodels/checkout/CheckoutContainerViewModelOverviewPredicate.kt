/*
 * Tests whether a container state is the Overview variant, for use in RxJava filtering.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelOverviewPredicate : Predicate<CheckoutContainerViewModel.State> {
	override fun test(state: CheckoutContainerViewModel.State) = state is CheckoutContainerViewModel.State.Overview
}
