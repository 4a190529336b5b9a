/*
 * Declares how a checkout session is obtained: the factory binds an initiator to a cart and a cart
 * version hash, and session() then gives the session as an observable.
 */
package com.solletix.core.library.checkout

import com.solletix.core.library.cart.CartCoordinator
import io.reactivex.rxjava3.core.Observable

/** Opens a checkout session for a cart. */
interface NativeCheckoutInitiatorI {
    fun session(): Observable<NativeCheckoutSessionInterface>

    interface FactoryI {
        fun create(cartCoordinator: CartCoordinator, cartVersionHash: Int): NativeCheckoutInitiatorI
    }
}
