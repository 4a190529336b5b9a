/*
 * Maps a container state to a stream that pairs its checkout session with each state that session
 * emits.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.library.util.Tuple

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelCheckoutSessionStateFunction : Function<CheckoutContainerViewModel.State, Observable<Tuple<NativeCheckoutSessionInterface, CheckoutState>>> {
	override fun apply(state: CheckoutContainerViewModel.State) =
			state.session?.let {
				// The session is captured so every emitted tuple carries it; a state without a
				// session yields an empty observable that completes at once.
				it.state.map(CheckoutContainerViewModelCheckoutStateTupleFunction(it))
			}
					?: Observable.empty()
}
