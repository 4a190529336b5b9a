/*
 * Emits the hpp string of the finalized checkout when the state is ShowingPayment, and nothing for
 * any other state, so only payment states yield a value.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingPayment

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object OpenPaymentUrlMapper : Function<CheckoutContainerViewModel.State, Observable<String>> {
    override fun apply(state: CheckoutContainerViewModel.State): Observable<String> =
        when (state) {
            is ShowingPayment -> Observable.just(state.finalized_checkout.hpp)
            else -> Observable.empty()
        }
}
