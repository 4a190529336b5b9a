/*
 * Turns the repository's order list into one replayed stream of State and derives both the screen
 * and its navigation from that stream. The stream starts with a loading State, then carries the
 * loaded list or a failure flag. component() maps each State to a failed, loading, empty or filled
 * overview. navigationRequests() merges back clicks, the empty screen's button and per-order card
 * clicks, and converts them to the older rx.Observable. Because state is replay(1).refCount(),
 * both streams share one repository subscription while either is subscribed.
 */
package com.solletix.core.viewmodels.orders

import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.orders.Order
import com.solletix.core.repositories.OrderRepository
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.HomeRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryDetailNavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.NumberFormat
import javax.inject.Inject

/** The signed-in customer's orders: loading, failed, none, or a card per order that opens its detail. */
class OrderHistoryOverviewViewModel(
    override val dependencies: Dependencies,
    override val model: Model,
    override val bindings: Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<OrderHistoryOverviewViewModel.Dependencies, OrderHistoryOverviewViewModel.Model, OrderHistoryOverviewViewModel.Bindings>(
    dependencies, model, bindings
), ComponentViewModel<OrderHistoryOverviewComponent>, FragmentViewModel {

    /**
     * The repository supplies orderList, resources go to every component factory, and
     * storeConfiguration supplies the locale that prices are formatted with.
     */
    class Dependencies @Inject constructor(val repository: OrderRepository, val resources: Resources, val storeConfiguration: StoreConfiguration)

    /**
     * Holds no data; unbind hands back this same instance.
     */
    class Model

    class Bindings(val view: ComponentHostView<OrderHistoryOverviewComponent>)

    /** The orders once loaded (null while loading) or that loading them failed, and how prices read. */
    data class State(val currencyFormat: NumberFormat, val orders: List<Order>? = null, val failed: Boolean = false)

    /**
     * One currency format per view model, built from the store's price locale and shared by every
     * State. startWithItem makes the loading State (orders null) come first. onErrorReturn turns a
     * failure into a failed State, after which the stream completes. replay(1) gives a late
     * subscriber, such as navigationRequests, the latest State at once, and refCount disposes the
     * repository stream when the last subscriber leaves.
     */
    private val state: Observable<State> = NumberFormat.getCurrencyInstance(dependencies.storeConfiguration.magentoPriceLocale).let { format ->
        dependencies.repository.orderList.map { State(format, it) }.onErrorReturn { State(format, failed = true) }.startWithItem(State(format))
    }
        .replay(1).refCount()

    /**
     * The order of the branches matters: a failed State is built with orders left null, so testing
     * orders == null first would show the loading screen after a failure.
     */
    override fun component(): Observable<OrderHistoryOverviewComponent> = state.map {
        val resources = dependencies.resources
        when {
            it.failed -> OrderHistoryOverviewComponent.createFailed(resources)
            it.orders == null -> OrderHistoryOverviewComponent.createOverviewLoading(resources, SHOW_THUMBNAILS)
            // The earlier null branch lets orders be used without a null check here; an empty list
            // gets the empty screen, whose button becomes HomeRequest below.
            it.orders.isEmpty() -> OrderHistoryOverviewComponent.createOverviewEmpty(resources)
            else -> OrderHistoryOverviewComponent.createOverview(resources, it.orders, it, SHOW_THUMBNAILS)
        }
    }

    /**
     * This screen never asks for focus: the stream completes without emitting.
     */
    override fun focusRequests(): Observable<Optional<String>> = Observable.empty()

    /**
     * switchMap drops the card-click subscriptions of the previous State on each new State, so
     * only the current list's cards navigate. While loading or after a failure, orEmpty() yields
     * no card streams, and the merge completes at once without ending the outer stream. Each
     * clicked order id becomes a detail request.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = Observable.merge<NavigationRequest>(
        OrderHistoryOverviewComponent.toolbarNavigationItemClicks(bindings.view).map { BackRequest },
        OrderHistoryOverviewComponent.emptyComponentButtonClicks(bindings.view).map { HomeRequest },
        state.switchMap { Observable.merge(it.orders.orEmpty().map { order -> OrderHistoryOverviewComponent.clicksForOrder(bindings.view, order.id) }) }
            .map { OrderHistoryDetailNavigationRequest(it) }
    ).toV1Observable()

    /**
     * Model carries no state, so unbinding returns it unchanged.
     */
    override fun unbind(): Model = model

    companion object {
        /**
         * Passed to both the loading and the filled overview factories.
         */
        private const val SHOW_THUMBNAILS = true

        /**
         * AnyAttachable.Detached is built with Dependencies, Model and Bindings, then cast to the
         * Any-typed interface. The cast is unchecked, so callers must hand the factory values of
         * those exact types. The lambda builds the view model only once bindings are supplied.
         */
        @Suppress("UNCHECKED_CAST")
        fun createDetached(dependencies: Dependencies): AttachableI.DetachedI<Any, Any, Any, OrderHistoryOverviewViewModel> =
            AnyAttachable.Detached(dependencies, Model()) { d: Dependencies, m: Model, b: Bindings, disposable: (Disposable) -> Unit ->
                OrderHistoryOverviewViewModel(d, m, b, disposable)
            } as AttachableI.DetachedI<Any, Any, Any, OrderHistoryOverviewViewModel>
    }
}
