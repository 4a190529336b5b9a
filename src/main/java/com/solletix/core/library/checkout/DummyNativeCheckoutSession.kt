/*
 * Simulates a native checkout session with canned checkouts, methods, order items and countries,
 * and replays changes through a delayed state stream instead of calling a server. Every change
 * pushes a CheckoutState into stateSubject. The public state stream re-emits it after a delay on
 * the injected scheduler, so callers wait in scheduleResult until their own state comes back out.
 * Updates go through applyDeferred, which recomputes missing-field errors, loads shipping and
 * payment methods on demand, and emits a Local state followed by a Validated one. The companion
 * builds fixed sample checkouts and configuration for use as starting data.
 */
package com.solletix.core.library.checkout

import com.solletix.core.jsonmodels.Address
import com.solletix.core.jsonmodels.AddressField
import com.solletix.core.jsonmodels.Address_field_config as AddressFieldConfig
import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.jsonmodels.Country
import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.jsonmodels.Order
import com.solletix.core.library.checkout.configuration.CheckoutConfiguration
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.cart.CartItemState
import com.solletix.core.models.catalog.products.OutlinedProduct
import com.solletix.core.models.catalog.products.PriceInfoImpl
import com.solletix.core.models.catalog.products.Product
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.models.checkout.CheckoutMethods
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.models.checkout.CheckoutTotals
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Session whose results are all produced locally; initialCheckout seeds the first Local state and
 * scheduler times every delayed emission of state.
 */
class DummyNativeCheckoutSession(
    override val initialCheckout: Checkout,
    override val account: Account,
    override val accountInfo: AccountInfo?,
    val scheduler: Scheduler
) : NativeCheckoutSessionInterface {

    companion object {
        /**
         * Builds a guest checkout with empty addresses and no email, flagged with missing errors
         * for the same three fields that requiredFieldsForFinalize lists.
         */
        fun createGuestCheckout() : Checkout {
            val totals = CheckoutTotals(100.0, 2.0, 1.0, 99.0, 12.0, false, null)

            val errors = setOf<CheckoutResponseError>(
                CheckoutResponseError.create("missing", CheckoutField.BILLING_ADDRESS),
                CheckoutResponseError.create("missing", CheckoutField.SHIPPING_METHOD),
                CheckoutResponseError.create("missing", CheckoutField.PAYMENT_METHOD)
            )
            return Checkout(
                "testIdGuest",
                Addresses(),
                null,
                null,
                null,
                listOf(),
                true,
                totals,
                null,
                null,
                errors)
        }

        /**
         * Builds a checkout that already has a filled billing address and an email, so only the
         * shipping and payment methods are flagged as missing; shipping_address is set to null,
         * leaving billing as the only address.
         */
        fun createApiDocsCheckout() : Checkout {
            val billingAddress = Address().apply {
                first_name = "App"
                last_name = "Tester"
                street = "Voorbeeldstraat"
                house_number = "154"
                city = "Utrecht"
                postal_code = "1234 AB"
                country_id = "NL"
                telephone = "000-0000000"
            }

            val addresses = Addresses()
            addresses.billing_address = billingAddress
            addresses.shipping_address = null
            val totals = CheckoutTotals(100.0, 2.0, 1.0, 99.0, 23.0, false, null)
            val errors = setOf<CheckoutResponseError>(
                CheckoutResponseError.create("missing", CheckoutField.SHIPPING_METHOD),
                CheckoutResponseError.create("missing", CheckoutField.PAYMENT_METHOD)
            )
            return Checkout(
                "testId123", addresses,
                "tester@mail.example", null, null,
                listOf(), true, totals, null, null, errors
            )
        }

        /**
         * Uses the same sample address as createApiDocsCheckout, but drops the house number when
         * completeAddress is false, so callers can produce an incomplete address. Its error set is
         * left empty rather than computed, so no field is flagged until an update passes through
         * withCalculatedErrors.
         */
        fun createCheckOutWithAddress(completeAddress: Boolean) : Checkout {
            val billingAddress = Address().apply {
                first_name = "App"
                last_name = "Tester"
                street = "Voorbeeldstraat"
                house_number = if (completeAddress) "134" else null
                city = "Utrecht"
                postal_code = "1234 AB"
                country_id = "NL"
                telephone = "000-0000000"
            }
            val addresses = Addresses()
            addresses.billing_address = billingAddress
            addresses.shipping_address = null
            val totals = CheckoutTotals(100.0, 2.0, 1.0, 99.0, 23.0, false, null)
            return Checkout(
                "testId123", addresses,
                "tester@mail.example", null, null,
                listOf(), true, totals, null, null, setOf()
            )
        }

        /**
         * Payment URL patterns are given as three lists of host and path pairs, followed by a list
         * of image references and a single host string.
         */
        fun createCheckoutConfiguration(): CheckoutConfiguration {
            return CheckoutConfiguration(
                CheckoutConfiguration.PaymentUrlPatterns(
                    listOf(
                        CheckoutConfiguration.Pattern("example.com", "success"),
                        CheckoutConfiguration.Pattern("shop.example", "checkout/onepage/success")
                    ),
                    listOf(
                        CheckoutConfiguration.Pattern("example.com", "failure"),
                        CheckoutConfiguration.Pattern("app.shop.example", "checkout/onepage/cart")
                    ),
                    listOf(
                    CheckoutConfiguration.Pattern("example.com", "dismiss"))
                ),
                listOf("app.shop.example/thuiswinkel.png", "security.jpg"),
                "www.google.com"
            )
        }

        /**
         * Sample products with empty ids and no pricing data; orderList reads them by index 0 to 2
         * together with prices, so both lists need at least three entries.
         */
        val products = arrayListOf(
            OutlinedProduct(
                id = "", name = "Jeans", "", pricing = Product.Pricing(null, null, null)
            ),
            OutlinedProduct(
                id = "", name = "T-Shirt", "", pricing = Product.Pricing(null, null, null)
            ),
            OutlinedProduct(
                id = "", name = "Sweater", "", pricing = Product.Pricing(null, null, null)
            )
        )

        /**
         * One price entry per product, all identical, each pairing a price of 10.0 with a special
         * price of 9.99.
         */
        val prices = arrayListOf(
            PriceInfoImpl(price = 10.0, specialPrice = 9.99, false),
            PriceInfoImpl(price = 10.0, specialPrice = 9.99, false),
            PriceInfoImpl(price = 10.0, specialPrice = 9.99, false)
        )

        /**
         * Builds three order items with quantities 1, 2 and 1, distinct identifiers, the same size
         * configuration and a drawable change that completes without emitting. Each call creates
         * new items, but they share the product and price objects above.
         */
        fun orderList() : List<OrderList.OrderListItem> {
            return listOf(
                OrderList.OrderListItem(
                    itemIdentifier = CartItemState.Identifier("123-456"), quantity = 1,
                    productInfo = products[0], priceInfo = prices[0],
                    drawableChange = { Observable.empty() },
                    configurations = Optional.of("size: xl")
                ),
                OrderList.OrderListItem(
                    itemIdentifier = CartItemState.Identifier("123-457"), quantity = 2,
                    productInfo = products[1], priceInfo = prices[1],
                    drawableChange = { Observable.empty() },
                    configurations = Optional.of("size: xl")
                ),
                OrderList.OrderListItem(
                    itemIdentifier = CartItemState.Identifier("123-458"), quantity = 1,
                    productInfo = products[2], priceInfo = prices[2],
                    drawableChange = { Observable.empty() },
                    configurations = Optional.of("size: xl")
                )
            )
        }

        /**
         * Fields that withCalculatedErrors checks; each one without a value becomes a missing
         * error.
         */
        val requiredFieldsForFinalize = listOf(
            CheckoutField.BILLING_ADDRESS,
            CheckoutField.PAYMENT_METHOD,
            CheckoutField.SHIPPING_METHOD
        )
    }
    /**
     * Counts the ShippingMethod updates that applyDeferred has forced to fail. The first two such
     * updates get an Invalid shipping error, and later ones keep their computed errors. Setting
     * the counter back to 0 makes the next two fail again.
     */
    var numErroredShippingUpdates = 0
    override val configuration: CheckoutConfiguration = createCheckoutConfiguration()

    /**
     * Starting state, wrapped as Local: the initial checkout with no shipping or payment methods,
     * terms not opted in, no pick-up points, a fresh DataCore and an empty order list.
     */
    private val initialState = CheckoutState.Local(
        initialCheckout, null, null, false, null, DataCore(),
        OrderList(emptyList(), initialCheckout)
    )
    /**
     * Holds the latest state pushed by scheduleResult; methods read its value synchronously to
     * build the next state.
     */
    internal val stateSubject: BehaviorSubject<CheckoutState> = BehaviorSubject.createDefault(initialState)
    /**
     * Each pushed state is re-emitted after 1 ms if it is Local and after 600 ms otherwise.
     * switchMap drops a pending state when a newer one is pushed before its delay ends, and
     * replay(1) hands late subscribers the most recently emitted state.
     */
    override val state: Observable<CheckoutState> =
        stateSubject.switchMap { state: CheckoutState ->
            when (state) {
                is CheckoutState.Local -> justDelay(state, 1)
                else -> justDelay(state)
            }
        }.replay(1).refCount()

    override val countries: Countries

    init {
        // Keeps one subscriber attached for the session's lifetime, so refCount never disconnects
        // and the replayed latest state survives between callers.
        state.subscribe()

        // The only country offered: NL, with two address fields blacklisted, a fixed field order
        // and no states.
        val country = Country()
        country.code = "NL"
        country.name = "Nederland"
        country.address_field_config = AddressFieldConfig().apply {
            blacklist = listOf(AddressField.VAT_NUMBER, AddressField.COMPANY)
            order = listOf(Order.STREET, Order.HOUSE_NUMBER, Order.ADDITION, Order.POSTAL_CODE, Order.CITY)
        }
        country.states = listOf()

        countries = Countries(listOf(country))
    }

    /**
     * Pushes the current state with a fresh three-item order list and emits just that list once
     * the state stream delivers it.
     */
    override fun orderList(): Observable<OrderList> {
        val orderItems = Companion.orderList()
        return scheduleResult(stateSubject.value.copyWith(
            orderList = OrderList(orderItems, stateSubject.value.checkout)
        )).map { it.orderList }
    }

    /**
     * Pushes the current state with the sample shipping methods attached and emits them once that
     * state comes through the delayed stream; paymentMethods works the same way.
     */
    override fun shippingMethods(): Observable<CheckoutMethods> {
        val shippingMethods = shippingMethodsInternal()
        return scheduleResult(
            stateSubject.value.copyWith(shippingMethods = shippingMethods)
        ).map { it.shippingMethods }
    }

    /**
     * Builds one shipping method with three selectable options, bound to the checkout currently
     * held in stateSubject; applyDeferred calls it directly to attach methods without scheduling a
     * separate state.
     */
    internal fun shippingMethodsInternal() : CheckoutMethods {
        val shippingOptions = listOf(
            CheckoutMethodOptions.Select.Option("1721", "Home", 0.25, null),
            CheckoutMethodOptions.Select.Option("1511", "The Office", 0.0, null),
            CheckoutMethodOptions.Select.Option("1021", "Supermarket", 0.0, null)
        )
        val shippingOptionsList = listOf(
            CheckoutMethod("hs-postnl", "PostNL", 0.0,
                options = CheckoutMethodOptions.Select(shippingOptions), imageUrl = null)
        )
        return CheckoutMethods(shippingOptionsList,
            stateSubject.value.checkout
        )
    }

    override fun paymentMethods(): Observable<CheckoutMethods> {
        val paymentMethods = paymentMethodsInternal()
        return scheduleResult(
            stateSubject.value.copyWith(paymentMethods = paymentMethods)
        ).map { it.paymentMethods }
    }

    /**
     * Builds three payment methods, of which only the first carries selectable options; like
     * shippingMethodsInternal, it binds them to the current checkout.
     */
    internal fun paymentMethodsInternal() : CheckoutMethods {
        val idealMethodOptions = listOf(
            CheckoutMethodOptions.Select.Option("0721", "ING", 0.25, null),
            CheckoutMethodOptions.Select.Option("0511", "Triodos", 0.0, null),
            CheckoutMethodOptions.Select.Option("0021", "Rabobank", 0.0, null)
        )
        val paymentMethodOptions = listOf(
            CheckoutMethod("hs-adyen.ideal", "iDeal", 0.25,
                options = CheckoutMethodOptions.Select(idealMethodOptions), imageUrl = null),
            CheckoutMethod("hs-adyen.mc", "MasterCard", 0.0,
                options = CheckoutMethodOptions.Select(listOf()), imageUrl = "https://live.adyen.com/hpp/img/pm/mc.png"),
            CheckoutMethod("hs-adyen.paypal", "PayPal", 0.0,
                options = CheckoutMethodOptions.Select(listOf()), imageUrl = null)
        )
        return CheckoutMethods(paymentMethodOptions,
            stateSubject.value.checkout
        )
    }

    /**
     * Repackages every part of the current state as Validated, so the result arrives after the 600
     * ms delay rather than 1 ms.
     */
    override fun updateStateFromServer(): Observable<CheckoutState> {
        return scheduleResult(CheckoutState.Validated(
            stateSubject.value.checkout,
            stateSubject.value.shippingMethods,
            stateSubject.value.paymentMethods,
            stateSubject.value.termsAndConditionsOptIn,
            stateSubject.value.nearbyPickUpPoints,
            stateSubject.value.dataCore,
            stateSubject.value.orderList
        ))
    }

    override fun nearbyPickUpPoints(shippingMethod: SelectedCheckoutMethod) : Observable<List<PickUpPoint>> {
        return TODO("not implemented")
    }

    override fun pickUpPoints(
        shippingMethod: SelectedCheckoutMethod,
        query: String
    ) : Observable<List<PickUpPoint>> {
        return TODO("not implemented")
    }

    override fun pickUpPoint(id: PickUpPoint.Id): Observable<Optional<PickUpPoint>> {
        return TODO("not implemented")
    }

    /**
     * Returns the current state at once without pushing anything, so no delay applies and nothing
     * new is emitted on state.
     */
    override fun updateResourcesIfNeeded(): Observable<CheckoutState> {
        return Observable.just(stateSubject.value)
    }

    /**
     * Wraps a fixed update in the function form so it follows the same applyDeferred path.
     */
    override fun apply(update: CheckoutUpdate): Observable<CheckoutState> {
        return apply { _ -> update }
    }

    /**
     * Runs update on the state held at call time, but applies each emitted update to whatever
     * stateSubject holds when that update arrives. Because of switchMap, a newer update cancels
     * the pending Local and Validated emissions of the previous one. If update completes without
     * emitting, the state held at the time of the call is returned instead.
     */
    override fun applyDeferred(update: (CheckoutState) -> Observable<CheckoutUpdate>): Observable<CheckoutState> {
        return stateSubject.value.let { initialState ->
            update(initialState).switchMap { update ->
                var newState = withCalculatedErrors(
                    update.applyTo(stateSubject.value)
                )
                // Methods are attached only when the checkout reports values needed for that field
                // and none are loaded yet, so a list that is already loaded is never rebuilt here.
                newState = if (newState.checkout.hasValuesNeeded(CheckoutField.SHIPPING_METHOD) &&
                    newState.shippingMethods == null)
                    newState.copyWith(shippingMethods = shippingMethodsInternal()) else newState

                newState = if (newState.checkout.hasValuesNeeded(CheckoutField.PAYMENT_METHOD) &&
                    newState.paymentMethods == null)
                    newState.copyWith(paymentMethods = paymentMethodsInternal()) else newState

                // This replaces the computed errors entirely. With the counter at 0, the first
                // ShippingMethod update yields only an Invalid shipping error and sets the counter
                // to 1. The second does the same and sets it to 2, and the third keeps the errors
                // from withCalculatedErrors.
                if (update is CheckoutUpdate.ShippingMethod && numErroredShippingUpdates < 2) {
                    numErroredShippingUpdates++
                    newState = newState.copyWith(
                        checkout = newState.checkout.copy(errors =
                        setOf(CheckoutResponseError.Invalid(CheckoutField.SHIPPING_METHOD)))
                    )
                }
                // Pushes the result as Local, which comes back after 1 ms. Once it does, the
                // Validated copy is pushed and emitted after a further 600 ms, so each update
                // yields two emissions.
                scheduleResult(CheckoutState.Local(
                    newState.checkout,
                    newState.shippingMethods,
                    newState.paymentMethods,
                    newState.termsAndConditionsOptIn,
                    newState.nearbyPickUpPoints,
                    newState.dataCore,
                    newState.orderList
                ))
                    .switchMap { state ->
                        Observable.just(state)
                        // Emit the local state first, then the validated state once its delay has passed
                        .concatWith(scheduleResult(
                            CheckoutState.Validated(
                            state.checkout,
                            state.shippingMethods,
                            state.paymentMethods,
                            state.termsAndConditionsOptIn,
                            state.nearbyPickUpPoints,
                            state.dataCore,
                            state.orderList
                        )))
                    }
            }
        }.defaultIfEmpty(stateSubject.value)
    }

    override fun apply(update: (CheckoutState) -> CheckoutUpdate): Observable<CheckoutState> {
        return applyDeferred {
            Observable.just(update(it))
        }
    }

    /**
     * Ignores the given state and emits a response with a fixed payment page URL at once, without
     * a delay or any change to stateSubject.
     */
    override fun finalize(state: CheckoutState): Observable<Finalized_checkout> {
        val response = Finalized_checkout()
        response.hpp = "http://www.example.com/payment_test.html"
        return Observable.just(response)
    }

    /**
     * Times the delay on the injected scheduler, so that scheduler decides when the 600 ms default
     * or the shorter Local delay actually elapses.
     */
    private fun justDelay(newState: CheckoutState, delayMillis: Long = 600): Observable<CheckoutState> {
        return Observable.just(newState).delay(delayMillis, TimeUnit.MILLISECONDS, scheduler)
    }

    /**
     * Pushes resultState and waits for the first equal state to leave the delayed stream, emitting
     * it once and then completing. If another state is pushed before the delay ends, switchMap
     * drops the pending one, and this observable keeps waiting until an equal state is emitted.
     */
    internal fun scheduleResult(resultState: CheckoutState) : Observable<CheckoutState> {
        stateSubject.onNext(resultState)
        return state
            .filter { it == resultState }.firstElement().toObservable()
    }

    /**
     * Replaces the checkout's whole error set with one missing error for each required field
     * without a value. For example, a checkout that has only a billing address gets missing errors
     * for the payment and shipping methods.
     */
    internal fun withCalculatedErrors(state: CheckoutState) : CheckoutState {
        val errors = HashSet<CheckoutResponseError>()
        for (field in requiredFieldsForFinalize) {
            if (!state.checkout.hasValue(field)) {
                errors.add(CheckoutResponseError.create("missing", field))
            }
        }
        return state.copyWith(
            checkout = state.checkout.copy(errors = errors)
        )
    }
}
