/*
 * Builds the component trees of the order detail screen for its three states: loading, failed and
 * loaded. detail() wraps each state in the same toolbar and scroll frame with the same
 * identifiers. The loaded content comes from OrderHistoryDetailComponent.OrderDetailsContent.
 * greetingsStackContent and clickableItemContent take that content object and read its fields.
 * Each order line becomes an OrderHistoryDetailItemBuilder row inside a RelativeComponent keyed by
 * the line id. A spring listener scales a pressed line.
 */
package com.solletix.core.viewmodels.orders

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.solletix.core.R
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ContainerComponentCollector
import com.solletix.core.library.components.space
import com.solletix.core.library.components.stack
import com.solletix.core.library.components.text
import com.solletix.core.library.components.specs.LoadableImageComponent
import com.solletix.core.library.components.specs.ProgressComponent
import com.solletix.core.library.components.specs.RelativeComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.orders.Item
import com.solletix.core.models.orders.OrderDetails
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.orders.OrderHistoryDetailComponent.Companion.classSelector
import java.text.NumberFormat

private val wrap = ComponentLayout()

/**
 * The detail's frame: a toolbar with a back button and the merchant logo (faded in once the page's logo
 * scrolls under it) over a scrolling column of [content].
 */
private fun detail(resources: Resources, content: (ContainerComponentCollector) -> Unit): (ContainerComponentCollector) -> Unit = {
    it.add(ToolbarLayoutComponent.createWithLogo(
        OrderHistoryDetailComponent.toolbarLayoutId, resources.getDrawable(R.string.asset_order_history_merchant_logo), 32f, true, null,
        ScrollComponent.create(StackLayoutComponent.create(
            identifier = OrderHistoryDetailComponent.scrollComponentId,
            content = ContainerComponentCollector().also(content).components.toTypedArray(),
            layout = ComponentLayout.LINE.copy(padding = intArrayOf(16, 0, 16, 16))
        )),
        ComponentLayout.MATCH_PARENT, classSelector(R.string.theme_identifier_order_history_detail_view)
    ))
}

/**
 * The loaded state passes all order data to OrderDetailsContent, which detail() then runs as its
 * content function.
 */
internal fun orderDetailsContent(
    resources: Resources, firstName: String?, details: OrderDetails, shouldShowThumbnails: Boolean, changeMap: Map<String, DrawableChange>,
    loadableItems: List<String>, currencyFormat: NumberFormat, countries: Countries
) = detail(resources, OrderHistoryDetailComponent.OrderDetailsContent(
    resources, firstName, details, countries, currencyFormat, shouldShowThumbnails, changeMap, loadableItems))

/** The greeting and a spinner while the order loads. */
internal fun loadingDetailsContent(resources: Resources, firstName: String?, shouldShowThumbnails: Boolean) = detail(resources) {
    // Greets by name when one is known. A null firstName falls back to the message without a name.
    it.text(content = firstName?.let { name -> resources.getString(R.string.order_history_thank_you_message, name) }
        ?: resources.getString(R.string.order_history_thank_you_message_no_name),
        layout = ComponentLayout.LINE.copy(padding = intArrayOf(0, 50, 0, 16)), styleClass = classSelector(R.string.theme_identifier_class_paragraph))
    it.add(ProgressComponent.createIndeterminate(ComponentLayout(gravity = Gravity.CENTER_HORIZONTAL)))
}

/**
 * Shown when loading fails. It keeps the same frame, so the toolbar and back button stay in place.
 */
internal fun failedDetailsContent(resources: Resources) = detail(resources) {
    it.text(content = resources.getString(R.string.order_history_detail_failed), layout = ComponentLayout.LINE.copy(padding = intArrayOf(0, 50, 0, 0)),
        styleClass = classSelector(R.string.theme_identifier_class_paragraph))
}

/** Under the greeting: the date the order was placed and its status. */
internal fun greetingsStackContent(content: OrderHistoryDetailComponent.OrderDetailsContent): ContainerComponentCollector.() -> Unit = {
    content.details.createdAt?.let { text(content = content.resources.orderDate(it), layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_paragraph)) }
    space()
    content.details.status?.let { text(content = it, layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_paragraph)) }
}

/**
 * Looks up the line's thumbnail by line id, which is null until it loads, and marks the line
 * loadable when its id is in loadableItems.
 */
internal fun clickableItemContent(content: OrderHistoryDetailComponent.OrderDetailsContent, item: Item): (ContainerComponentCollector) -> Unit = {
    it.add(OrderHistoryDetailItemComponent.create(item, content.shouldShowThumbnails, content.changeMap[item.id], item.id in content.loadableItems,
        content.resources, content.currencyFormat))
}

/** An order line: its thumbnail, name, options and quantity, and its price. */
internal class OrderHistoryDetailItemBuilder(
    private val item: Item,
    private val shouldShowThumbnails: Boolean,
    private val drawableChange: DrawableChange?,
    isLoadable: Boolean,
    private val resources: Resources,
    private val currencyFormat: NumberFormat
) : (ContainerComponentCollector) -> Unit {
    override fun invoke(collector: ContainerComponentCollector) {
        val row = ContainerComponentCollector().apply {
            stack(LinearLayout.HORIZONTAL, ComponentLayout.LINE.copy(padding = intArrayOf(0, 8, 0, 8))) {
                // Without a loaded thumbnail, an empty center-cropped change still fills the
                // fixed-size image slot, so the text keeps its place when the image arrives.
                if (shouldShowThumbnails) add(LoadableImageComponent(null,
                    ComponentLayout(OrderHistoryDetailComponent.detailsImageDrawableWidth, OrderHistoryDetailComponent.detailsImageDrawableHeight),
                    null, drawableChange ?: DrawableChange.create(null, ImageView.ScaleType.CENTER_CROP, false)))
                // Zero width with weight 1 lets this column take the space left between the
                // thumbnail and the price.
                stack(LinearLayout.VERTICAL, ComponentLayout(0, ComponentLayout.LINE.height, weight = 1f, padding = intArrayOf(12, 0, 12, 0))) {
                    text(content = item.name, layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_list_item_label))
                    // A null options value leaves out this footnote.
                    item.options?.let { text(content = it, layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_footnote)) }
                    text(content = resources.getString(R.string.order_history_quantity, item.quantity), layout = wrap,
                        styleClass = classSelector(R.string.theme_identifier_class_footnote))
                }
                text(content = currencyFormat.format(item.price), layout = wrap, styleClass = classSelector(R.string.theme_identifier_class_list_item_label))
            }
        }
        // The row is collected separately so it can be wrapped in one RelativeComponent. Its id is
        // itemLayoutIdPrefix followed by the line id, so line "42" gets the prefix plus "42".
        collector.add(RelativeComponent("${OrderHistoryDetailComponent.itemLayoutIdPrefix}${item.id}", ComponentLayout.LINE, row.components.toTypedArray()))
    }
}

/** Scales the pressed order line with its spring. */
internal class OrderHistoryDetailItemSpringListener(private val view: View) : SimpleSpringListener() {
    /**
     * Scales both axes by the spring's current value, so 1.0 is normal size and 0.95 shrinks the
     * line by 5%.
     */
    override fun onSpringUpdate(spring: Spring) {
        view.scaleX = spring.currentValue.toFloat()
        view.scaleY = spring.currentValue.toFloat()
    }
}
