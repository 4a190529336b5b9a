/*
 * Defines a checkout session. Its state is an observable stream that the apply variants,
 * updateResourcesIfNeeded and updateStateFromServer return. Lookups for order list, payment and
 * shipping methods and pick-up points are observables too, beside fixed initialCheckout, account,
 * countries and configuration values. finalize takes a CheckoutState and returns an observable of
 * the finalized checkout.
 */
package com.solletix.core.library.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.library.checkout.configuration.CheckoutConfiguration
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutMethods
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable

interface NativeCheckoutSessionInterface {

    fun updateResourcesIfNeeded(): Observable<CheckoutState>
    fun updateStateFromServer(): Observable<CheckoutState>
    /**
     * The function form gets the current CheckoutState and returns the update to apply, so the
     * caller can build it from that state.
     */
    fun apply(update: ((CheckoutState) -> CheckoutUpdate)): Observable<CheckoutState>
    fun apply(update: CheckoutUpdate): Observable<CheckoutState>
    /**
     * Unlike the other two apply variants, the update here is itself an Observable, so it can be
     * produced asynchronously.
     */
    fun applyDeferred(update: ((CheckoutState) -> Observable<CheckoutUpdate>)): Observable<CheckoutState>

    fun orderList(): Observable<OrderList>
    fun paymentMethods(): Observable<CheckoutMethods>
    fun shippingMethods(): Observable<CheckoutMethods>
    fun nearbyPickUpPoints(shippingMethod: SelectedCheckoutMethod): Observable<List<PickUpPoint>>
    /**
     * Beside the shipping method, this takes a free-text query, while nearbyPickUpPoints takes
     * only the method.
     */
    fun pickUpPoints(shippingMethod: SelectedCheckoutMethod, query: String): Observable<List<PickUpPoint>>
    fun pickUpPoint(id: PickUpPoint.Id): Observable<Optional<PickUpPoint>>
    val initialCheckout: Checkout
    val account: Account
    /**
     * May be null, unlike the other properties.
     */
    val accountInfo: AccountInfo?
    val countries: Countries
    val state: Observable<CheckoutState>
    val configuration: CheckoutConfiguration
    fun finalize(state: CheckoutState): Observable<Finalized_checkout>
}
