package com.solletix.core.library.checkout

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import javax.inject.Named

/** Opens web checkout sessions for a cart, each a new checkout at the store, and has the strategy that runs them. */
class WebCheckoutInitiator<S : WebCheckoutSession>(val strategy: WebCheckoutStrategy<S>, private val open: () -> Observable<S>) {
    fun sessions(): Observable<S> = open()

    class Factory @Inject constructor(
        private val apiService: ApiService,
        private val accountManager: AccountManager,
        private val resources: Resources,
        @Named("mainThread") private val mainThread: Scheduler
    ) {
        /** The version hash is not needed: each session is opened for the cart as it is then. */
        fun create(cartCoordinator: CartCoordinator, cartVersionHash: Int): WebCheckoutInitiator<out WebCheckoutSession> =
            WebCheckoutInitiator(WebCheckoutStrategy<WebCheckoutSession>(resources)) {
                accountManager.effectiveAccount().first().toV3Observable().switchMap { account ->
                    val token = accountManager.store.token(account.id)
                    apiService.session.createCheckout(token, cartCoordinator.localState).toV3Observable()
                        .map { WebCheckoutSession(account.id, apiService.session.webCheckoutRequest(token, it.checkout_id)) }
                }.observeOn(mainThread)
            }
    }
}
