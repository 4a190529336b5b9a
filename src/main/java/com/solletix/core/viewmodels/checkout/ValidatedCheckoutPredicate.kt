/*
 * Passes only checkout states of the Validated kind and filters out every other checkout state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.Predicate

internal object ValidatedCheckoutPredicate : Predicate<CheckoutState> {
    override fun test(t: CheckoutState): Boolean = t is CheckoutState.Validated
}
