/*
 * Returns a checkout session's state stream as is; its Function-to-Observable shape suits
 * flattening operators over a stream of sessions.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelCheckoutStateFunction : Function<NativeCheckoutSessionInterface, Observable<CheckoutState>> {
	override fun apply(session: NativeCheckoutSessionInterface): Observable<CheckoutState> =
		session.state
}
