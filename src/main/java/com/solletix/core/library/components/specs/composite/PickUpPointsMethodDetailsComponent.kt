/*
 * Renders a pick-up point picker that shows either one chosen point or a browsable list, depending
 * on its State. `update` redraws the view only when the state differs from the previous
 * component's. It then turns the view's selection, deselect and show-more streams into
 * string-identified OnClick events through `onReceivedEvent`. The companion functions read a host
 * view's event stream and decode those identifiers back into point ids or checkout method codes,
 * so every encoder and its decoder must keep the same string format.
 */
package com.solletix.core.library.components.specs.composite

import android.content.Context
import android.view.View

import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.checkout.PickUpPointItemViewModel
import com.solletix.core.views.PickUpPointSelectionView

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo

class PickUpPointsMethodDetailsComponent(
    identifier: String,
    val state: State,
    layout: ComponentLayout = ComponentLayout.LINE,
    themingSelector: Function<Context, SimpleSelector<out View>>? = null
) :
    Component<PickUpPointsMethodDetailsComponent, PickUpPointSelectionView>(
        identifier, ViewConfiguration(
            ComponentViewClass.PICKUP_POINTS_SELECTION
        ), layout, themingSelector
    ) {

    /**
     * Both variants carry the checkout method code, which `update` embeds in the deselect and
     * show-more event ids whatever the variant.
     */
    sealed class State {
        abstract val checkoutMethodCode: String

        data class Selected(
            override val checkoutMethodCode: String,
            val point: PickUpPoint
        ) : State()

        data class List(
            override val checkoutMethodCode: String,
            val points: kotlin.collections.List<PickUpPoint>
        ) : State()
    }

    companion object {
        /**
         * Non-click events and clicks whose source id does not match the selection pattern become
         * empty Optionals, and `filterPresent` drops them, so only decoded point ids are emitted.
         */
        fun pickUpPointSelections(view: FormComponentHostView<*>): Observable<PickUpPoint.Id> {
            return view.events(false)
                .map { (eventSourceId, componentEvent) ->
                    if (componentEvent == ComponentEvent.OnClick) Optional.ofNullable(
                        pointId(
                            eventSourceId to componentEvent
                        )
                    )
                    else Optional.empty()
                }.filterPresent()
        }

        fun deselectClicks(view: FormComponentHostView<*>): Observable<String> {
            return view.events(false)
                .map { (eventSourceId, componentEvent) ->
                    if (componentEvent == ComponentEvent.OnClick) Optional.ofNullable(
                        checkoutMethodFromDeselectEventId(eventSourceId)
                    )
                    else Optional.empty()
                }.filterPresent()
        }

        fun showMoreClicks(view: FormComponentHostView<*>): Observable<String> {
            return view.events(false)
                .map { (eventSourceId, componentEvent) ->
                    if (componentEvent == ComponentEvent.OnClick) Optional.ofNullable(
                        checkoutMethodFromShowMoreEventId(eventSourceId)
                    )
                    else Optional.empty()
                }.filterPresent()
        }

        /**
         * For code "home" and point id "42" this yields
         * "PickUpPointsMethodDetailsComponent::selection:home----42" paired with OnClick, which
         * `pointId` parses back.
         */
        private fun sourcedEvent(selectedPoint: PickUpPoint.Id) =
            "PickUpPointsMethodDetailsComponent::selection:${selectedPoint.checkoutMethodCode}----${selectedPoint.pickUpPointId}" to ComponentEvent.OnClick

        /**
         * The first group is greedy, so the split falls at the last "----":
         * "selection:a----b----c" gives checkout method code "a----b" and point id "c". Ids not
         * matching the whole pattern return null.
         */
        fun pointId(fromSourcedEvent: Pair<String, ComponentEvent>): PickUpPoint.Id? {
            val result = pointIdFromEventSourceIdRegex.matchEntire(fromSourcedEvent.first)
                ?: return null
            val (checkoutMethodCode, pointId) = result.destructured

            return PickUpPoint.Id(checkoutMethodCode, pointId)
        }

        private val pointIdFromEventSourceIdRegex =
            "PickUpPointsMethodDetailsComponent::selection:(.*)----(.*)".toRegex()

        private var deselectId = "PickUpPointsMethodDetailsComponent::deselect"

        private fun deselectEventId(checkoutMethodCode: String): String {
            return "${deselectId}_${checkoutMethodCode}"
        }

        /**
         * Example: "PickUpPointsMethodDetailsComponent::deselect_pick_up" gives "pick_up", because
         * the prefix itself has no "_". Any other prefix, or no "_" at all, gives null.
         */
        internal fun checkoutMethodFromDeselectEventId(id: String): String? {
            // Only the first "_" separates the id prefix from the checkout method code
            return id.split("_", limit = 2)
                .takeIf { it.size == 2 && it[0] == deselectId }
                ?.get(1)
        }

        private var showMoreId = "PickUpPointsMethodDetailsComponent::showMore"

        private fun showMoreEventId(checkoutMethodCode: String): String {
            return "${showMoreId}_${checkoutMethodCode}"
        }

        /**
         * Works like the deselect decoder: "PickUpPointsMethodDetailsComponent::showMore_x_y"
         * gives "x_y".
         */
        internal fun checkoutMethodFromShowMoreEventId(id: String): String? {
            // Only the first "_" separates the id prefix from the checkout method code
            return id.split("_", limit = 2)
                .takeIf { it.size == 2 && it[0] == showMoreId }
                ?.get(1)
        }
    }

    /**
     * A leaf component, so it has no child components.
     */
    override fun getChildren(): Array<Component<*, *>>? = null

    override fun update(
        view: PickUpPointSelectionView,
        previousComponent: PickUpPointsMethodDetailsComponent?
    ): Disposable {
        val disposable = CompositeDisposable()

        // State subclasses are data classes, so an equal state on rebind skips the redraw. A null
        // previous component always draws.
        if (previousComponent?.state != state) {
            when (val state = state) {
                is State.Selected -> {
                    view.displaySelectedPickupPoint(PickUpPointItemViewModel(state.point))
                }
                is State.List -> {
                    view.displayBrowsePickupPoints(state.points.map { PickUpPointItemViewModel(it) })
                }
            }
        }

        // The layout-transition request is sent before the selection event, so the host can
        // prepare an animation before it handles the click.
        view.selectedPoints
            .subscribe {
                onReceivedEvent(identifier to ComponentEvent.RequestLayoutTransition)
                onReceivedEvent(sourcedEvent(it))
            }
            .addTo(disposable)

        // The deselect event uses this component's checkout method code, not a value from the
        // click itself.
        view.deselectionClicks
            .subscribe {
                onReceivedEvent(identifier to ComponentEvent.RequestLayoutTransition)
                onReceivedEvent(deselectEventId(state.checkoutMethodCode) to ComponentEvent.OnClick)
            }
            .addTo(disposable)

        // Unlike selection and deselection, show-more sends no layout-transition request.
        view.showMoreClicks
            .subscribe {
                onReceivedEvent(showMoreEventId(state.checkoutMethodCode) to ComponentEvent.OnClick)
            }
            .addTo(disposable)

        // The returned disposable owns all three subscriptions. Disposing it stops this component
        // from forwarding view events.
        return disposable
    }
}
