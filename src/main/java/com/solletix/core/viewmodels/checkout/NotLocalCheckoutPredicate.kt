/*
 * Passes every checkout state except Local ones, so only non-local states flow downstream.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.Predicate

object NotLocalCheckoutPredicate : Predicate<CheckoutState> {
    override fun test(checkoutState: CheckoutState): Boolean {
        return checkoutState !is CheckoutState.Local
    }
}
