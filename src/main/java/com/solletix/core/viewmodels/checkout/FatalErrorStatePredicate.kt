/*
 * Narrows a state stream to fatal-error states; every other state subtype fails the test.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object FatalErrorStatePredicate : Predicate<CheckoutContainerViewModel.State> {
    override fun test(state: CheckoutContainerViewModel.State) = state is CheckoutContainerViewModel.State.FatalError
}
