/*
 * Builds the order-history overview screen for four states: a list of order cards, a loading card,
 * an empty message with a shopping button, and a failure message. Each state goes through
 * overview(), which puts it under the same "Orders" toolbar in a scrolling stack. Each builder is
 * a function over a ContainerComponentCollector, which the caller runs to fill a collector.
 * orderDate formats dates with a long style in the resources' locale, and the detail screen's
 * greeting block uses it too.
 */
package com.solletix.core.viewmodels.orders

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ContainerComponentCollector
import com.solletix.core.library.components.space
import com.solletix.core.library.components.stack
import com.solletix.core.library.components.text
import com.solletix.core.library.components.specs.ButtonComponent
import com.solletix.core.library.components.specs.ProgressComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.orders.Order
import com.solletix.core.viewmodels.orders.OrderHistoryOverviewComponent.Companion.classSelector
import java.text.DateFormat
import java.util.Date

private val wrap = ComponentLayout()

/** The overview's frame: the "Orders" toolbar with a back button over a scrolling column of [content]. */
private fun ContainerComponentCollector.overview(resources: Resources, content: ContainerComponentCollector.() -> Unit) = add(
    ToolbarLayoutComponent.create(
        OrderHistoryOverviewComponent.toolbarLayoutId, resources.getString(R.string.order_history_title), true, null,
        ScrollComponent.create(StackLayoutComponent.create(
            identifier = OrderHistoryOverviewComponent.scrollComponentId, spacing = 12,
            content = ContainerComponentCollector().apply(content).components.toTypedArray(),
            layout = ComponentLayout.LINE.copy(padding = intArrayOf(16, 16, 16, 16))
        )),
        ComponentLayout.MATCH_PARENT, classSelector(R.string.theme_identifier_order_history_list_view)
    )
)

/** The date an order was placed, as the order history shows it. */
internal fun Resources.orderDate(date: Date): String = DateFormat.getDateInstance(DateFormat.LONG, locale).format(date)

/** A card per order (number and total, date, status, number of items) that emits its order's id when tapped. */
internal class OrderHistoryOverviewBuilder(
    private val resources: Resources,
    private val orders: List<Order>?,
    private val state: OrderHistoryOverviewViewModel.State,
    shouldShowThumbnails: Boolean
) : (ContainerComponentCollector) -> Unit {
    // All cards share one overview frame. A null orders list gives an empty column, not the
    // empty-state builder's message.
    override fun invoke(collector: ContainerComponentCollector) = collector.overview(resources) {
        orders.orEmpty().forEach { order ->
            val lines = ContainerComponentCollector().apply {
                stack(LinearLayout.HORIZONTAL, ComponentLayout.LINE) {
                    // Falls back to the order id when the order has no number.
                    text(content = resources.getString(R.string.order_history_order_number, order.number ?: order.id), layout = wrap,
                        styleClass = classSelector(R.string.theme_identifier_class_h3))
                    space()
                    text(content = state.currencyFormat.format(order.grandTotal), layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_h3))
                }
                order.createdAt?.let { text(content = resources.orderDate(it), layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_paragraph)) }
                // The status and the item count share one footnote joined by " · ". With no
                // status, only the count text shows, because listOfNotNull drops the null.
                text(content = listOfNotNull(order.status, resources.getString(R.string.order_history_item_count, order.itemCount)).joinToString(" · "),
                    layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_footnote))
            }
            // The card id ends with the order id, so order 17 gets
            // "OrderSummaryComponent::cardId17" and each order's card is distinct. animatingOnHold
            // is set so the card animates while held.
            add(ClickableComponent(CardComponent.create(
                "OrderSummaryComponent::cardId${order.id}",
                arrayOf(StackLayoutComponent.create(spacing = 4, content = lines.components.toTypedArray())),
                animatingOnHold = true
            )))
        }
    }
}

/** A card with a spinner while the orders load. */
internal class OrderHistoryOverviewLoadingBuilder(private val resources: Resources, shouldShowThumbnails: Boolean) : (ContainerComponentCollector) -> Unit {
    override fun invoke(collector: ContainerComponentCollector) = collector.overview(resources) {
        // While loading, one card with a centred spinner sits in the same frame, so the toolbar is
        // already in place.
        add(CardComponent.create(OrderHistoryOverviewComponent.loadingCardComponent,
            arrayOf(ProgressComponent.createIndeterminate(ComponentLayout(gravity = Gravity.CENTER)))))
    }
}

/** No orders yet, with a button to go shopping. */
internal class OrderHistoryOverviewEmptyBuilder(private val resources: Resources) : (ContainerComponentCollector) -> Unit {
    override fun invoke(collector: ContainerComponentCollector) = collector.overview(resources) {
        text(content = resources.getString(R.string.order_history_empty), layout = ComponentLayout.LINE, styleClass = classSelector(R.string.theme_identifier_class_paragraph))
        add(ButtonComponent.create(OrderHistoryOverviewComponent.emptyComponentButton, resources.getString(R.string.order_history_empty_button),
            true, ComponentLayout.LINE, true, null))
    }
}

/** The orders could not be loaded. */
internal class OrderHistoryFailedBuilder(private val resources: Resources) : (ContainerComponentCollector) -> Unit {
    override fun invoke(collector: ContainerComponentCollector) = collector.overview(resources) {
        text(content = resources.getString(R.string.order_history_failed), layout = ComponentLayout.LINE, styleClass = classSelector(R.string.theme_identifier_class_paragraph))
    }
}
