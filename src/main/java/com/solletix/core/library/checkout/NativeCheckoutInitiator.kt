package com.solletix.core.library.checkout

import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.analytics.Analytics
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.stores.CountriesApiController
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.viewmodels.cart.ProductCartItemViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import javax.inject.Named

/**
 * Opens a checkout at the store for the cart's lines, as the account in use (the guest when none is signed in), and
 * makes its session once the countries and the order list are there too.
 */
class NativeCheckoutInitiator(private val factory: Factory, private val cartCoordinator: CartCoordinator) : NativeCheckoutInitiatorI {
    override fun session(): Observable<NativeCheckoutSessionInterface> = with(factory) {
        accountManager.effectiveAccount().first().toV3Observable().switchMap { account ->
            Observable.zip(
                apiService.session.createCheckout(accountManager.store.token(account.id), cartCoordinator.localState).toV3Observable(),
                countriesApiController.getCountries(false),
                accountManager.store.getAccountInfo(account.id).first().toV3Observable()
            ) { json, countries, accountInfo -> Triple(json, countries, accountInfo) }
                .switchMap { (json, countries, accountInfo) ->
                    val checkout = CheckoutParser.parse(json)
                    OrderList.createItems(cartCoordinator, cartItemViewModelFactory).map<NativeCheckoutSessionInterface> { items ->
                        NativeCheckoutSession(apiService, json.configuration, checkout, account, accountInfo.valueOrNull, countries, analytics,
                            mainThread, cartCoordinator, cartItemViewModelFactory, OrderList(items, checkout))
                    }
                }
        }.observeOn(mainThread)
    }

    class Factory @Inject constructor(
        internal val apiService: ApiService,
        internal val accountManager: AccountManager,
        internal val countriesApiController: CountriesApiController,
        internal val analytics: Analytics,
        internal val cartItemViewModelFactory: ProductCartItemViewModel.Factory,
        @Named("mainThread") internal val mainThread: Scheduler
    ) : NativeCheckoutInitiatorI.FactoryI {
        /** The version hash is not needed: the checkout is opened for the cart as it is when the session is asked for. */
        override fun create(cartCoordinator: CartCoordinator, cartVersionHash: Int): NativeCheckoutInitiatorI = NativeCheckoutInitiator(this, cartCoordinator)
    }
}
