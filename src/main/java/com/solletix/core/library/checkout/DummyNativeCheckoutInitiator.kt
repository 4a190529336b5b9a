/*
 * Builds a checkout session for a guest account on the "en-NL" locale, with a set cart id, and
 * emits it once after a 700 ms delay. The nested factory ignores the cart coordinator and version
 * hash it receives and returns this initiator with its injected main-thread scheduler.
 */
package com.solletix.core.library.checkout

import com.solletix.core.library.accounts.RealmAccount
import com.solletix.core.library.cart.CartCoordinator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

class DummyNativeCheckoutInitiator(val mainThread: Scheduler) : NativeCheckoutInitiatorI {
    override fun session() : Observable<NativeCheckoutSessionInterface> {
        val delay = 700L
        val timeUnit = TimeUnit.MILLISECONDS
        val account : RealmAccount = RealmAccount("en-NL", "guest")
        account.setCartId("dummyCartId")
        // The delay runs on mainThread, so subscribers get the session on that scheduler, and the
        // cast widens the element type to the interface the override must return.
        return Observable.just(
            DummyNativeCheckoutSession(
                DummyNativeCheckoutSession.createGuestCheckout(),
                account,
                null,
                mainThread
            )
        )
            .delay(delay, timeUnit, mainThread)
            .cast(NativeCheckoutSessionInterface::class.java)
    }


    class Factory @Inject constructor(
        @Named("mainThread") val mainThreadScheduler: Scheduler,
    ) : NativeCheckoutInitiatorI.FactoryI {
        override fun create(cartCoordinator: CartCoordinator, cartVersionHash: Int): NativeCheckoutInitiatorI {
            return DummyNativeCheckoutInitiator(mainThreadScheduler)
        }
    }
}
