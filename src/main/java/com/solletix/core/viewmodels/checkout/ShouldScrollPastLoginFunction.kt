/*
 * Uses the first checkout state to decide on scrolling past login. If the checkout has addresses,
 * the stream emits true once; if not, it completes without emitting.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.models.checkout.isEmpty

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object ShouldScrollPastLoginFunction : Function<CheckoutState, Observable<Boolean>> {
    override fun apply(firstState: CheckoutState): Observable<Boolean> {
        if (firstState.checkout.addresses.isEmpty()) {
            return Observable.empty()
        }
        return Observable.just(true)
    }
}
