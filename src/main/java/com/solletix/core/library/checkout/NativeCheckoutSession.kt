/*
 * Keeps one checkout as a stream of CheckoutState values and queues every change to it. Each load
 * or edit is passed to schedule, which wraps it in an operation that reads the latest state, runs
 * its work (usually a call on apiService.session) and sends the resulting states both to the
 * caller and, through concatAll, into the shared state stream. Because of this, operations run
 * strictly one after another. An edit is emitted at once as a Local state and is then replaced by
 * a Validated state from the server. After that, shipping methods, payment methods, the order list
 * and cached nearby pick-up points are reloaded or dropped when the checkout values they were
 * built from have changed.
 */
package com.solletix.core.library.checkout

import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.library.analytics.Analytics
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.checkout.configuration.CheckoutConfiguration
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutError
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutMethods
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.NearbyPickUpPoints
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.cart.ProductCartItemViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.concatAll
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.lang.ref.WeakReference

internal class NativeCheckoutSession(
    internal val apiService: ApiService,
    override val configuration: CheckoutConfiguration,
    override val initialCheckout: Checkout,
    override val account: Account,
    override val accountInfo: AccountInfo?,
    override val countries: Countries,
    val analytics: Analytics,
    private val mainThread: Scheduler,
    val dataCore: DataCore,
    val cartCoordinator: CartCoordinator,
    val cartItemViewModelFactory: ProductCartItemViewModel.Factory,
    val orderList: OrderList
) : NativeCheckoutSessionInterface {

    /**
     * Emits true when a scheduled operation is subscribed and false when it terminates. Being a
     * BehaviorSubject, it gives a new observer the latest flag at once.
     */
    internal val updateSubject = BehaviorSubject.create<Boolean>()
    /**
     * Each item is one queued operation. concatAll in state subscribes to the next item only after
     * the previous one completes, which is what serialises all updates.
     */
    private val operations : PublishSubject<Observable<CheckoutState>> = PublishSubject.create()
    private val safeDisposable = SafeDisposable()

    /**
     * Holds at most one subscription. Setting a new one disposes the previous one first, so two
     * state subscriptions are never kept at once.
     */
    class SafeDisposable {
        var disposable: Disposable? = null
        fun set(newDisposable: Disposable) {
            disposable?.dispose()
            disposable = null
            disposable = newDisposable
        }
        fun clear() {
            disposable?.dispose()
            disposable = null
        }
    }

    /**
     * Lambdas queued in operations reach the session through this reference. If it has been
     * cleared, they skip the resource refresh and the busy signal instead of failing.
     */
    internal val weakSelf: WeakReference<NativeCheckoutSession> = WeakReference(this)

    /**
     * The starting state holds only the checkout passed in. Shipping methods, payment methods,
     * nearby points and terms opt-in are empty, so the first request for each triggers a fetch.
     */
    private val initialState : CheckoutState = CheckoutState.Local(
        checkout = initialCheckout,
        shippingMethods = null,
        paymentMethods = null,
        termsAndConditionsOptIn = false,
        nearbyPickUpPoints = null,
        dataCore = dataCore,
        orderList = orderList
    )

    /**
     * Starts with initialState and then emits every state produced by the queued operations, in
     * order. replay(1) lets each new observer, including schedule's own firstElement read, get the
     * latest state at once. refCount keeps the chain connected only while someone observes it.
     */
    override val state: Observable<CheckoutState> = operations
        .concatAll()
        .startWithItem(initialState)
        .replay(1)
        .refCount()

    /**
     * Same as the primary constructor, but it starts with a new empty DataCore instead of a shared
     * one.
     */
    constructor(
        apiService: ApiService,
        configuration: CheckoutConfiguration,
        initialCheckout: Checkout,
        account: Account,
        accountInfo: AccountInfo?,
        countries: Countries,
        analytics: Analytics,
        mainThread: Scheduler,
        cartCoordinator: CartCoordinator,
        productCartItemViewModelFactory: ProductCartItemViewModel.Factory,
        orderList: OrderList
    ) : this(
        apiService,
        configuration,
        initialCheckout,
        account,
        accountInfo,
        countries,
        analytics,
        mainThread,
        DataCore(),
        cartCoordinator,
        productCartItemViewModelFactory,
        orderList
    )

    init {
        safeDisposable.set(
            state.subscribe()
        )
        // subscribe right away so that state is created even if nobody observes it;
        // keeping the subscription in safeDisposable ties its lifetime to this session
    }

    /**
     * Disposes the subscription made in init. Once no other observer holds state, refCount
     * disconnects and operations has no subscriber, so later scheduled operations are dropped by
     * the PublishSubject and their returned subjects never emit.
     */
    fun stop() {
        safeDisposable.clear()
    }

    override fun orderList(): Observable<OrderList> {
        return schedule({
            // A cached order list is reused. Otherwise it is built from the cart and queued like
            // any other update.
            if (it.orderList != null) {
                Observable.just(it)
            } else {
                updateOrderListInternal(it)
            }
        }).map { it.orderList!! }
    }

    override fun shippingMethods(): Observable<CheckoutMethods> {
        return schedule({
            if (it.shippingMethods != null) {
                Observable.just(it)
            } else {
                updateShippingMethodsInternal(it)
            }
        }).switchMap { it.shippingMethods?.let { methods ->
            Observable.just(methods)
        } ?: Observable.empty()}
    }

    override fun paymentMethods(): Observable<CheckoutMethods> {
        return schedule({
            if (it.paymentMethods != null) {
                Observable.just(it)
            } else {
                updatePaymentMethodsInternal(it)
            }
        }).switchMap { it.paymentMethods?.let { methods ->
            Observable.just(methods)
        } ?: Observable.empty()}
    }

    override fun nearbyPickUpPoints(shippingMethod: SelectedCheckoutMethod): Observable<List<PickUpPoint>> {
        // The cache check reads the latest state directly, outside the operation queue. A fetch
        // still pending in the queue is therefore not seen, and may cause a second fetch for the
        // same method.
        return state.take(1).flatMap { state ->
            val nearby = state.nearbyPickUpPoints?.let {
                // Nearby points are cached per shipping method code. An entry for one method says
                // nothing about another.
                it.nearby?.get(shippingMethod.code)
            }
            val resolved = if (nearby != null) {
                Observable.just(state)
            } else {
                schedule({
                    // A failed fetch, including a checkout without a postal code, yields the
                    // unchanged state. The stream then gets no Error state, and the caller just
                    // gets completion because no ids are found below.
                    updateNearbyPickUpPointsInternal(it, shippingMethod).onErrorReturn {_ -> it }
                })
            }
            resolved.switchMap {
                // Only ids are kept in the state. The PickUpPoint objects are looked up in
                // dataCore, where updateNearbyPickUpPointsInternal stored them.
                val ids = it.nearbyPickUpPoints?.nearby?.get(shippingMethod.code)
                if (ids != null) {
                    Observable.just(
                        it.dataCore.getEntities(ids.toMutableList())
                    )
                } else {
                    Observable.empty()
                }
            }
        }
    }

    private fun updateNearbyPickUpPointsInternal(
        state: CheckoutState,
        shippingMethod: SelectedCheckoutMethod
    ): Observable<CheckoutState> {
        // A postal code derived from the checkout is required. Without one the operation fails
        // before any request is made.
        return getPostalCodeForNearbyPickUpPoints(state.checkout)?.let { postalCode ->
            apiService.session.getPickUpPoints(
                postalCode,
                shippingMethod
            ).toV3Observable().map { pickUpPoints ->
                val ids = pickUpPoints.map { it.id }
                // An existing cache gets the new method's ids added. Otherwise a new cache is
                // created whose base is the current checkout, which
                // updateResourcesIfNeededInternal later compares to detect a changed postal code.
                val updated = state.nearbyPickUpPoints?.adding(ids, shippingMethod.code) ?: NearbyPickUpPoints(
                    base = state.checkout,
                    nearby = mapOf(shippingMethod.code to ids)
                )
                state.copyWith(
                    nearbyPickUpPoints = updated,
                    dataCore = state.dataCore.adding(pickUpPoints)
                )
            }
        } ?: Observable.error(IllegalStateException("Cannot update nearby pickUp points without a postal code"))
    }

    override fun pickUpPoints(shippingMethod: SelectedCheckoutMethod, query: String) : Observable<List<PickUpPoint>> {
        // Bridges the queued operation to a separate caller stream. The pair's list is pushed to
        // the caller, while only the state half flows back into the session stream.
        return Observable.create<Pair<CheckoutState, List<PickUpPoint>>> { observable ->
            this.schedule({
                this.pickUpPointsInternal(
                    it,
                    shippingMethod,
                    query
                ).observeOn(mainThread).doOnEach { notification ->
                    notification.value?.let { value -> observable.onNext(value) }
                }.doOnError {
                    // Errors go to the caller here, and onErrorReturnItem below replaces them with
                    // the original state, so a failed search never puts an Error state into the
                    // session stream.
                    observable.onError(it)
                }.doOnComplete {
                    observable.onComplete()
                }.map {
                    it.first
                }.onErrorReturnItem(it)
            })
        }.map { it.second }
    }

    private fun pickUpPointsInternal(
        state: CheckoutState,
        shippingMethod: SelectedCheckoutMethod,
        query: String
    ): Observable<Pair<CheckoutState, List<PickUpPoint>>> {
        // Search results are only added to dataCore. Unlike nearby points, they are not cached per
        // method or query.
        return apiService.session.getPickUpPoints(query, shippingMethod).toV3Observable().map {
            Pair(state.copyWith(dataCore = state.dataCore.adding(it)), it)
        }
    }

    override fun pickUpPoint(id: PickUpPoint.Id): Observable<Optional<PickUpPoint>> {
        return state.take(1).flatMap { state ->
            // first check the store for the entity
            val entity = state.dataCore.getEntity(id) as PickUpPoint?
            if (entity != null) {
                Observable.just(Optional.of(entity))
            } else {
                // trigger a remote fetch
                apiService.session.getPickUpPoint(id).toV3Observable().observeOn(mainThread).doOnNext { point ->
                    schedule({
                        it.dataCore.putEntity(point)
                        Observable.just(it)
                    })
                }.map {
                    Optional.of(it)
                }.onErrorReturn {
                    // Any fetch failure is reported as an empty Optional, never as an error.
                    Optional.empty()
                }
            }
        }
    }

    override fun updateStateFromServer(): Observable<CheckoutState> {
        return schedule({
            val checkout = it.checkout
            // The server copy replaces only the checkout. Cached methods, order list, nearby
            // points and opt-in are carried over from the current state.
            toValidatedState(
                apiService.session.getCheckout(
                    checkout.checkoutId
                ).toV3Observable(), it)
        })
    }

    override fun updateResourcesIfNeeded(): Observable<CheckoutState> {
        return schedule({
            updateResourcesIfNeededInternal(it)
        })
    }

    private fun updateShippingMethodsInternal(baseState: CheckoutState): Observable<CheckoutState> {
        return apiService.session.getShippingMethods(baseState.checkout.checkoutId).toV3Observable()
            .map { shippingMethods -> baseState.copyWith(
                shippingMethods = CheckoutMethods(
                    base = baseState.checkout,
                    available = shippingMethods
                )
            )}
    }

    private fun updatePaymentMethodsInternal(baseState: CheckoutState): Observable<CheckoutState> {
        return apiService.session.getPaymentMethods(baseState.checkout.checkoutId).toV3Observable()
            .map { paymentMethods -> baseState.copyWith(
                paymentMethods = CheckoutMethods(
                    base = baseState.checkout,
                    available = paymentMethods
                )
            )}
    }

    private fun updateOrderListInternal(baseState: CheckoutState): Observable<CheckoutState> {

        return OrderList.createItems(
            cartCoordinator,
            cartItemViewModelFactory
        ).map {
            baseState.copyWith(
                orderList = OrderList(
                    orderListItems = it,
                    base = baseState.checkout
                )
            )
        }
    }

    /**
     * Wraps a fixed update as a function of the state and goes through the same deferred path.
     */
    override fun apply(update: CheckoutUpdate): Observable<CheckoutState> {
        return apply { _ -> update }
    }

    override fun applyDeferred(update: (CheckoutState) -> Observable<CheckoutUpdate>): Observable<CheckoutState> {
        return schedule({ baseState ->
            val latestState = baseState
            // concatMap handles emitted updates in order. The next update starts only after the
            // previous one's local state, remote call and resource refresh have all completed.
            return@schedule update(baseState).concatMap {
                val mapUpdate = it
                if (mapUpdate is CheckoutUpdate.TermsAndConditionsOptIn) {
                    // A terms opt-in change is applied only to the local state. It is never sent
                    // to the server and does not refresh resources.
                    Observable.just(mapUpdate.applyTo(latestState))
                } else if (mapUpdate is CheckoutUpdate.Multiple && mapUpdate.updates.isEmpty()) {
                    Observable.just(latestState)
                } else {
                    // Only the checkout and the opt-in are taken from the applied update. The
                    // other resources stay those of the captured state until the refresh after the
                    // server reply.
                    val toState = mapUpdate.applyTo(latestState)
                    val local = CheckoutState.Local(
                        checkout = toState.checkout,
                        shippingMethods = latestState.shippingMethods,
                        paymentMethods = latestState.paymentMethods,
                        nearbyPickUpPoints = latestState.nearbyPickUpPoints,
                        orderList = latestState.orderList,
                        termsAndConditionsOptIn = toState.termsAndConditionsOptIn,
                        dataCore = latestState.dataCore
                    )
                    // The Local state is emitted first so observers see the edit at once. The
                    // Validated state from the server, with any refreshed resources, follows after
                    // it.
                    Observable.concat(
                        Observable.just(local),
                        applyRemote(
                            mapUpdate,
                            local
                        ).flatMap {
                            weakSelf.get()?.let { nnSelf ->
                                Observable.defer { nnSelf.updateResourcesIfNeededInternal(it) }
                            } ?: Observable.just(it)
                        }
                    )
                }
            }.defaultIfEmpty(latestState)
        })
    }

    override fun apply(update: (CheckoutState) -> CheckoutUpdate): Observable<CheckoutState> {
        return applyDeferred {
            Observable.just(update(it))
        }
    }

    /**
     * Not queued. The call runs against the state passed in and does not change the session
     * stream.
     */
    override fun finalize(state: CheckoutState): Observable<Finalized_checkout> {
        return apiService.session.finalizeCheckout(
            checkoutId = state.checkout.checkoutId,
            analytics = analytics
        ).toV3Observable().observeOn(mainThread)
    }

    private fun applyRemote(update: CheckoutUpdate, baseState: CheckoutState): Observable<CheckoutState> {
        // Mirrors the check in applyDeferred, so an empty Multiple causes no network call.
        if (update is CheckoutUpdate.Multiple && update.updates.isEmpty()) {
            return Observable.just(baseState)
        }
        return toValidatedState(apiService.session.updateCheckout(baseState.checkout.checkoutId, update).toV3Observable(), baseState)
    }

    /**
     * Runs four steps in sequence, each receiving the previous step's state. Each reload is a
     * network call, so a single call can trigger up to three requests.
     */
    private fun updateResourcesIfNeededInternal(state: CheckoutState): Observable<CheckoutState> {
        return Observable.just(state)
            .flatMap {
                if (it.checkout.hasValuesNeeded(CheckoutField.SHIPPING_METHOD)) {
                    // The list of values the field depends on is compared with the one taken when
                    // the cached methods were fetched. For example, cached [A, 1000] against
                    // current [A, 2000] triggers a reload. A missing cache compares null with a
                    // list, which also triggers a fetch.
                    if (it.shippingMethods?.base?.let { base -> base.dependencyValue(CheckoutField.SHIPPING_METHOD) } != it.checkout.dependencyValue(CheckoutField.SHIPPING_METHOD)) {
                        updateShippingMethodsInternal(it)
                    } else {
                        Observable.just(it)
                    }
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                if (it.checkout.hasValuesNeeded(CheckoutField.PAYMENT_METHOD)) {
                    if (it.paymentMethods?.base?.let { base -> base.dependencyValue(CheckoutField.PAYMENT_METHOD) } != it.checkout.dependencyValue(CheckoutField.PAYMENT_METHOD)) {
                        updatePaymentMethodsInternal(it)
                    } else {
                        Observable.just(it)
                    }
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                if (it.checkout.hasValuesNeeded(CheckoutField.ORDER_LIST)) {
                    if (it.orderList?.base?.let { base -> base.dependencyValue(CheckoutField.ORDER_LIST) } != it.checkout.dependencyValue(CheckoutField.ORDER_LIST)) {
                        updateOrderListInternal(it)
                    } else {
                        Observable.just(it)
                    }
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                // When the postal code derived from the checkout differs from the one the nearby
                // cache was built for, the whole cache is dropped rather than reloaded. The next
                // nearbyPickUpPoints call then fetches it again.
                if (it.nearbyPickUpPoints?.let { nearby ->
                        getPostalCodeForNearbyPickUpPoints(it.checkout) != getPostalCodeForNearbyPickUpPoints(nearby.base)
                    } == true) {
                    Observable.just(it.copyWith(nearbyPickUpPoints = null))
                } else {
                    Observable.just(it)
                }
            }
    }

    private fun schedule(operation: (CheckoutState) -> Observable<CheckoutState>, maxRetries : Int = 1) : Observable<CheckoutState> {
        // A ReplaySubject keeps every state of this operation, so a caller that subscribes after
        // the operation has already run in the queue still receives all of its results.
        val subject = ReplaySubject.create<CheckoutState>()
        operations.onNext(
            state.firstElement().toObservable().flatMap { state ->
                operation(state)
                    .observeOn(mainThread)
                    .doOnEach(subject)
                    .doOnSubscribe {
                        weakSelf.get()?.let { nnSelf -> nnSelf.updateSubject.onNext(true) }
                    }
                    .doOnTerminate {
                        weakSelf.get()?.let { nnSelf -> nnSelf.updateSubject.onNext(false) }
                    }
                    .onErrorReturn {
                        CheckoutState.Error(
                            checkout = state.checkout,
                            shippingMethods = state.shippingMethods,
                            paymentMethods = state.paymentMethods,
                            termsAndConditionsOptIn = state.termsAndConditionsOptIn,
                            nearbyPickUpPoints = state.nearbyPickUpPoints,
                            orderList = state.orderList,
                            dataCore = state.dataCore,
                            error = CheckoutError.fromThrowable(it)
                        )
                    }
            }
        )
        return subject
    }

    private fun toValidatedState(
        checkouts: Observable<Checkout>,
        baseState: CheckoutState
    ): Observable<CheckoutState>
    {
        val result : Observable<CheckoutState> = checkouts.map {
            CheckoutState.Validated(
                checkout = it,
                shippingMethods = baseState.shippingMethods,
                paymentMethods = baseState.paymentMethods,
                nearbyPickUpPoints = baseState.nearbyPickUpPoints,
                orderList = baseState.orderList,
                termsAndConditionsOptIn = baseState.termsAndConditionsOptIn,
                dataCore = baseState.dataCore
            )
        }
        return result
    }

    /**
     * Collects the checkout's current value for each dependency of the field. The lists are
     * compared element by element, so any changed dependency makes two results unequal.
     */
    private fun Checkout.dependencyValue(field: CheckoutField): List<Any?> {
        return field.dependencies.map {
            value(it)
        }
    }
}
