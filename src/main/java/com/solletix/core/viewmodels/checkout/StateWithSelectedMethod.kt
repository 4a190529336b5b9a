/*
 * Merges an optional selected method into a select-method state. When a method is present, it
 * returns a new state with that selection; when absent, it returns the same state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.BiFunction

internal class StateWithSelectedMethod : BiFunction<CheckoutSelectMethodViewModel.State, Optional<SelectedCheckoutMethod>, CheckoutSelectMethodViewModel.State> {
    override fun apply(t1: CheckoutSelectMethodViewModel.State, t2: Optional<SelectedCheckoutMethod>): CheckoutSelectMethodViewModel.State = when {
        // The negated isNotPresent means a value is present. The details slot is passed as null,
        // so details of the earlier selection are not carried into the new state.
        !t2.isNotPresent -> CheckoutSelectMethodViewModel.State(t1.session, t1.checkoutMethods, t2.get(), null, t1.saveProgress)
        else -> t1
    }
}
