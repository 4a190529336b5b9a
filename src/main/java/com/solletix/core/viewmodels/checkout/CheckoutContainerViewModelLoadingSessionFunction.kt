/*
 * Extracts the loaded checkout session from a container event as a stream. A LoadingSucceeded
 * event yields a one-item stream of its session; any other event yields an empty stream, so a
 * flattening operator emits nothing for it.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelLoadingSessionFunction :
		Function<CheckoutContainerViewModel.Event, Observable<out NativeCheckoutSessionInterface>> {
	override fun apply(sessionState: CheckoutContainerViewModel.Event) =
			if (sessionState is CheckoutContainerViewModel.Event.LoadingSucceeded) {
				Observable.just(sessionState.session)
			} else {
				Observable.empty()
			}
}
