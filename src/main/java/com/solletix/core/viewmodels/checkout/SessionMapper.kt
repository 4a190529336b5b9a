/*
 * Emits the state's session as a one-item stream, or an empty stream when the state has no
 * session, so session-less states are skipped.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object SessionMapper : Function<CheckoutContainerViewModel.State, Observable<NativeCheckoutSessionInterface>> {
    override fun apply(state: CheckoutContainerViewModel.State): Observable<NativeCheckoutSessionInterface> =
        state.session?.let { Observable.just(it) } ?: Observable.empty()
}
