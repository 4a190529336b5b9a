/*
 * Builds the order-history screen body inside a toolbar layout and exposes its UI events. Each
 * companion factory wraps a different builder for the list, loading, empty or failed state. The
 * event helpers find child views by the string keys declared here and return clicks and scroll
 * progress as Observables from ComponentHostView.
 */
package com.solletix.core.viewmodels.orders

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.components.component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.models.orders.Order

import io.reactivex.rxjava3.core.Observable

class OrderHistoryOverviewComponent(toolbar: ToolbarLayoutComponent) :
    CompositeComponent<OrderHistoryOverviewComponent, ToolbarLayoutComponent, LinearLayout>(toolbar) {

    companion object {
        /**
         * The event helpers below look views up by these keys, so a key must match the one the
         * rendered view was registered under.
         */
        const val toolbarLayoutId = "OrderHistoryOverviewComponent::toolbarLayoutId"
        const val scrollComponentId = "OrderHistoryOverviewComponent::scrollComponentId"
        const val emptyComponentButton = "OrderHistoryOverviewComponent::emptyComponentButtonId"
        const val loadingCardComponent = "OrderHistoryOverviewComponent::loadingCardId"

        /**
         * Builds the populated overview. orders is nullable and is passed on unchanged together
         * with the view-model state.
         */
        fun createOverview(
            resources: Resources,
            orders: List<Order>?,
            state: OrderHistoryOverviewViewModel.State,
            shouldShowThumbnails: Boolean
        ): OrderHistoryOverviewComponent =
            OrderHistoryOverviewComponent(
                component(
                    OrderHistoryOverviewBuilder(
                        resources,
                        orders,
                        state,
                        shouldShowThumbnails
                    )
                )
            )

        fun createOverviewLoading(
            resources: Resources,
            shouldShowThumbnails: Boolean
        ): OrderHistoryOverviewComponent =
            OrderHistoryOverviewComponent(component(OrderHistoryOverviewLoadingBuilder(resources, shouldShowThumbnails)))

        fun createOverviewEmpty(resources: Resources): OrderHistoryOverviewComponent =
            OrderHistoryOverviewComponent(component(OrderHistoryOverviewEmptyBuilder(resources)))

        fun createFailed(resources: Resources): OrderHistoryOverviewComponent =
            OrderHistoryOverviewComponent(component(OrderHistoryFailedBuilder(resources)))

        /**
         * Each order card is identified by a fixed prefix plus the order id, so order "42" matches
         * the card "OrderSummaryComponent::cardId42". Every click is mapped to that id so
         * subscribers know which order was tapped.
         */
        fun clicksForOrder(view: ComponentHostView<*>, orderID: String): Observable<String> =
            view.clicksForComponent(CardComponent.cardComponentIdentifier("OrderSummaryComponent::cardId$orderID"))
                .map { orderID }

        fun toolbarNavigationItemClicks(view: ComponentHostView<OrderHistoryOverviewComponent>): Observable<Any> =
            view.clicksForComponent(ToolbarLayoutComponent.toolbarIdentifier(toolbarLayoutId))

        /**
         * The scroll view is addressed through ScrollComponent.composeId here, while notScrollable
         * below uses the raw key.
         */
        fun remainingScrollPercentage(view: ComponentHostView<OrderHistoryOverviewComponent>): Observable<Double> =
            view.remainingScrollPercentage(ScrollComponent.composeId(scrollComponentId))

        /**
         * True when the scroll content is shorter than the host, for example 800 px of content in
         * a 1000 px host. When no view is found for the key the result is false, so a missing view
         * counts as scrollable.
         */
        fun notScrollable(view: ComponentHostView<OrderHistoryOverviewComponent>): Boolean =
            (view.viewForKey(scrollComponentId) as LinearLayout?)?.let { it.height < view.height } ?: false

        fun emptyComponentButtonClicks(view: ComponentHostView<OrderHistoryOverviewComponent>): Observable<Any> =
            view.clicksForComponent(emptyComponentButton)

        /**
         * The fully qualified call reaches the library's top-level classSelector instead of
         * resolving back to this function.
         */
        internal fun classSelector(themingClass: Int): (Context) -> SimpleSelector<out View> =
            com.solletix.core.library.components.classSelector(themingClass)
    }

}
