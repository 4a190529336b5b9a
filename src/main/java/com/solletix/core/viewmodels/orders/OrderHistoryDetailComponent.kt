/*
 * Builds the order-history detail screen inside a toolbar layout, and gives a host the click and
 * scroll streams it needs to drive that screen. Three factories wrap detail, loading or failed
 * content in the toolbar component. OrderDetailsContent adds the loaded order's components to a
 * ContainerComponentCollector. Companion string keys join the two halves: the content registers
 * views under these keys, and the stream helpers later look the same views up in a
 * ComponentHostView. topBarLogoAnimation reads view positions once, when it is called, so it
 * should be called after the views exist and are laid out.
 */
package com.solletix.core.viewmodels.orders

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.solletix.core.R
import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ContainerComponentCollector
import com.solletix.core.library.components.classSelector
import com.solletix.core.library.components.clickable
import com.solletix.core.library.components.component
import com.solletix.core.library.components.divider
import com.solletix.core.library.components.space
import com.solletix.core.library.components.stack
import com.solletix.core.library.components.text
import com.solletix.core.library.components.tintingImage
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.reactive.bindings.RxView
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.models.orders.OrderDetails
import com.solletix.core.ui.DividerView
import com.solletix.core.ui.NestedScrollView
import com.solletix.core.util.AddressUtil
import com.solletix.core.viewmodels.helpers.DrawableChange

import io.reactivex.rxjava3.core.Observable

import java.text.NumberFormat

/**
 * Only the companion factories can create instances, because the constructor is private; it takes
 * the toolbar component that wraps the screen content.
 */
class OrderHistoryDetailComponent private constructor(toolbar: ToolbarLayoutComponent) :
    CompositeComponent<OrderHistoryDetailComponent, ToolbarLayoutComponent, LinearLayout>(toolbar) {

    companion object {
        /**
         * ToolbarLayoutComponent.toolbarIdentifier derives the toolbar view's key from this value,
         * and both the navigation click stream and the logo animation look the toolbar up with
         * that key.
         */
        internal val toolbarLayoutId = "OrderHistoryDetailComponent::toolbarLayoutId"
        /**
         * ScrollComponent.composeId derives the scroll view's key from this value, while the
         * container itself is looked up by the value directly.
         */
        internal val scrollComponentId = "OrderHistoryDetailComponent::scrollComponentId"
        /**
         * Shared key: the content registers the merchant logo under it and topBarLogoAnimation
         * finds the logo with it. If the two disagree, the animation takes its early-return path.
         */
        private val merchantLogoComponentId = "OrderHistoryDetailComponent::merchantLogoId"
        private val greetingsLabelComponentId = "OrderHistoryDetailComponent::greetingsLabelId"
        private val greetingsDividerComponentId = "OrderHistoryDetailComponent::greetingsDividerId"

        /**
         * clicksForItem appends the item id directly to this prefix, with no separator.
         */
        const val itemLayoutIdPrefix = "OrderHistoryDetailComponent::itemLayoutId"

        const val detailsImageDrawableHeight = 110
        const val detailsImageDrawableWidth = 82

        /**
         * The value texts for order number, address, shipping method and payment all reuse this
         * layout, so editing it changes all four.
         */
        private val startLayout = ComponentLayout(
            width = LinearLayout.LayoutParams.MATCH_PARENT,
            height = LinearLayout.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.START,
            padding = intArrayOf(0, 2, 0, 0)
        )

        /**
         * The shipping and grand-total amounts reuse this layout.
         */
        private val endLayout = ComponentLayout(
            width = LinearLayout.LayoutParams.WRAP_CONTENT,
            height = LinearLayout.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.END
        )

        /**
         * The merchant logo image uses this layout.
         */
        private val logoLayout = ComponentLayout(
            width = LinearLayout.LayoutParams.MATCH_PARENT,
            height = LinearLayout.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.CENTER,
            padding = intArrayOf(0, 50, 0, 0)
        )

        /**
         * The keyed greetings divider uses this layout.
         */
        private val greetingsDividerLayout = ComponentLayout(
            width = LinearLayout.LayoutParams.MATCH_PARENT,
            height = 1,
            gravity = Gravity.CENTER,
            padding = intArrayOf(0, 50, 0, 0)
        )

        /**
         * Passes its arguments to the content builder in a different order, so check each
         * parameter position when changing either signature.
         */
        fun createDetail(details: OrderDetails, loadableItems: List<String>, changeMap: Map<String, DrawableChange>, firstName: String?, resources: Resources, shouldShowThumbnails: Boolean, currencyFormat: NumberFormat, countries: Countries): OrderHistoryDetailComponent {
            return OrderHistoryDetailComponent(
                component(orderDetailsContent(resources, firstName, details, shouldShowThumbnails, changeMap, loadableItems, currencyFormat, countries))
            )
        }

        /**
         * Builds the loading state from the name, resources and thumbnail flag only; no order data
         * is passed on.
         */
        fun createLoading(firstName: String?, orderId: String?, resources: Resources, shouldShowThumbnails: Boolean): OrderHistoryDetailComponent {
            return OrderHistoryDetailComponent(
                component(loadingDetailsContent(resources, firstName, shouldShowThumbnails))
            )
        }

        /**
         * The failed state depends on resources alone.
         */
        fun createFailed(resources: Resources): OrderHistoryDetailComponent {
            return OrderHistoryDetailComponent(component(failedDetailsContent(resources)))
        }

        /**
         * Emits on each click of the toolbar component found under the key derived from
         * toolbarLayoutId.
         */
        fun toolbarNavigationItemClicks(view: ComponentHostView<OrderHistoryDetailComponent>): Observable<Any> {
            return view.clicksForComponent(ToolbarLayoutComponent.toolbarIdentifier(toolbarLayoutId))
        }

        fun clicksForItem(view: ComponentHostView<*>, itemId: String): Observable<String> {
            // Every click maps to the itemId passed in, so subscribers learn which item was tapped
            // without reading the click event. For itemId "42" the key is itemLayoutIdPrefix
            // followed directly by "42".
            return view.clicksForComponent("$itemLayoutIdPrefix${itemId}").map { itemId }
        }

        fun topBarLogoAnimation(view: ComponentHostView<*>): Observable<Pair<Boolean, Boolean>> {
            // Each lookup uses the same key that the content or the toolbar was built with. A view
            // that is not found gives null through the nullable cast.
            val logo = view.viewForKey(merchantLogoComponentId) as ImageView?
            val container = view.viewForKey(scrollComponentId) as LinearLayout?
            val scrollView = view.viewForKey(ScrollComponent.composeId(scrollComponentId)) as NestedScrollView?
            val toolbar = view.viewForKey(ToolbarLayoutComponent.toolbarIdentifier(toolbarLayoutId)) as FrameLayout?
            val toolbarDivider = toolbar?.findViewById<DividerView>(R.id.toolbar_bottom_divider)
            // The toolbar's logo and bottom divider are found by resource id inside the toolbar
            // view, not by component key.
            val toolbarLogo = toolbar?.findViewById<ImageView>(R.id.toolbar_logo)

            // If any view is missing, the method emits a single (true, true) and changes no view,
            // so a subscriber still gets a value. A null toolbar also makes toolbarDivider null,
            // so the later toolbar!! can only run with a non-null toolbar.
            if (logo == null || toolbarDivider == null || toolbarLogo == null || container == null || scrollView == null) {
                return Observable.just(Pair(true, true))
            }

            // These are allocated once; logoRect is refilled on every scroll event.
            val logoRect = Rect()
            val toolbarLogoRect = Rect()

            // The divider and toolbar logo become visible but fully transparent as soon as this
            // method is called, even before anyone subscribes. Later alpha animations then fade
            // them in or out without changing their visibility.
            toolbarDivider.visibility = View.VISIBLE
            toolbarDivider.alpha = 0f

            toolbarLogo.visibility = View.VISIBLE
            toolbarLogo.alpha = 0f
            // Read once, before any animation moves the view. Every later animateLogo call moves
            // it to this same captured position.
            val initialToolbarLogoY = toolbarLogo.y

            // Get the toolbar's rect relative to the host view (Rect is in coords of the view)
            toolbar!!.getDrawingRect(toolbarLogoRect)
            view.offsetDescendantRectToMyCoords(toolbar, toolbarLogoRect)

            // Each scroll change recomputes visibility. The second value of the pair is always the
            // negation of the first.
            return RxView.scrollChanged(logo).toV3Observable().map {
                // getGlobalVisibleRect returns false when no part of the logo is visible.
                // Otherwise the logo counts as visible only while the top of its visible rect is
                // at or below the top of the toolbar rect. Example: a visible top of 300 against a
                // toolbar top of 0 gives (true, false). A visible top less than 0, or a logo off
                // screen, gives (false, true).
                val logoVisible = logo.getGlobalVisibleRect(logoRect) && logoRect.top >= toolbarLogoRect.top
                Pair(logoVisible, logoVisible.not())
            }.distinctUntilChanged().doOnNext { changes ->
                if (changes.first) {
                    // Both branches move the toolbar logo to the same captured y, so only its
                    // target alpha differs between them.
                    animateLogo(toolbarLogo, initialToolbarLogoY, 0f)
                    animateVisibility(toolbarDivider, 0f)
                } else {
                    animateLogo(toolbarLogo, initialToolbarLogoY, 1f)
                    animateVisibility(toolbarDivider, 1f)
                }
            }
        }

        /**
         * Moves the logo to logoY and fades it to logoVisibility over the same 100 ms decelerating
         * curve as the divider, so the two stay in step.
         */
        private fun animateLogo(logo: ImageView, logoY: Float, logoVisibility: Float) {
            logo.animate().y(logoY).setDuration(100).setInterpolator(DecelerateInterpolator()).start()
            animateVisibility(logo, logoVisibility)
        }

        private fun animateVisibility(view: View, visibility: Float) {
            // Starting a new alpha animation through animate() replaces any alpha animation
            // already running on the same view, so quick scroll reversals do not stack fades.
            view.animate().alpha(visibility).setDuration(100).setInterpolator(DecelerateInterpolator()).start()
        }

        /**
         * The library function is called by its full name because an unqualified call here would
         * resolve to this member and recurse without end.
         */
        fun classSelector(themingClass: Int): ((Context) -> SimpleSelector<out View>) {
            return com.solletix.core.library.components.classSelector(themingClass)
        }
    }

    /**
     * Holds every input the loaded layout needs. As a (ContainerComponentCollector) -> Unit
     * function object, it can be passed wherever such a content block is expected.
     */
    internal class OrderDetailsContent(
        val resources: Resources,
        val firstName: String?,
        val details: OrderDetails,
        val countries: Countries,
        val currencyFormat: NumberFormat,
        val shouldShowThumbnails: Boolean,
        val changeMap: Map<String, DrawableChange>,
        val loadableItems: List<String>
    ) : (ContainerComponentCollector) -> Unit {
        /**
         * Adds components in this order: merchant logo, greeting, keyed divider, greetings row,
         * divider, item rows, divider, totals block, divider, then the order code, address,
         * shipping-method and payment sections.
         */
        override fun invoke(collector: ContainerComponentCollector) {
            with(collector) {
                // The logo drawable id is resolved from a string resource and registered under
                // merchantLogoComponentId, which topBarLogoAnimation depends on.
                val logo = resources.getDrawableId(R.string.asset_order_history_merchant_logo)
                tintingImage(merchantLogoComponentId, logoLayout, drawable = logo)

                // A non-null first name is formatted into the thank-you message; a null name falls
                // back to the message without a name.
                val thankYouMessage = firstName?.let {
                    resources.getString(R.string.order_history_thank_you_message, it)
                } ?: resources.getString(R.string.order_history_thank_you_message_no_name)
                text(
                    identifier = greetingsLabelComponentId,
                    content = thankYouMessage,
                    layout = ComponentLayout(
                        width = LinearLayout.LayoutParams.MATCH_PARENT,
                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                        gravity = Gravity.CENTER,
                        padding = intArrayOf(0, 13, 0, 0)
                    ),
                    styleClass = classSelector(R.string.theme_identifier_class_paragraph)
                )
                // Unlike the later dividers, this one is registered under a key, so the host can
                // look it up.
                divider(identifier = greetingsDividerComponentId, layout = greetingsDividerLayout)

                // The row's content comes from greetingsStackContent, which receives this whole
                // content object rather than single fields.
                stack(
                    orientation = LinearLayout.HORIZONTAL,
                    layout = ComponentLayout(
                        width = LinearLayout.LayoutParams.MATCH_PARENT,
                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                        gravity = Gravity.START,
                        padding = intArrayOf(0, 14, 0, 0)
                    ), content = greetingsStackContent(this@OrderDetailsContent)
                )

                divider(layout = ComponentLayout(
                    width = LinearLayout.LayoutParams.MATCH_PARENT,
                    height = 1,
                    gravity = Gravity.CENTER,
                    padding = intArrayOf(0, 14, 0, 4)
                ))

                // A null or empty item list adds no rows. Otherwise each item becomes one
                // clickable row, in list order.
                details.items?.let { items ->
                    if (items.isNotEmpty()) {
                        for (item in items.iterator()) {
                            clickable(clickableItemContent(this@OrderDetailsContent, item))
                        }
                    }
                }

                divider(layout = ComponentLayout(
                    width = LinearLayout.LayoutParams.MATCH_PARENT,
                    height = 1,
                    gravity = Gravity.CENTER,
                    padding = intArrayOf(0, 5, 0, 0)
                ))

                // Totals block: each line is a horizontal row of label, space() and value, in the
                // order subtotal, optional discount, shipping and grand total.
                stack(
                    orientation = LinearLayout.VERTICAL,
                    layout = ComponentLayout(
                        width = LinearLayout.LayoutParams.MATCH_PARENT,
                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                        padding = intArrayOf(0, 16, 0, 0)
                    )
                ) {
                    // The row's style name comes from the line name "subtotal" and is paired with
                    // the secondary-lines modifier. Discount and shipping follow the same pattern,
                    // and the grand total uses the primary-lines modifier.
                    val subtotalModifierClass = ThemingUtils.cartTotalsStyleNameForLine("subtotal")
                    stack(
                        orientation = LinearLayout.HORIZONTAL,
                        layout = ComponentLayout(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT, gravity = Gravity.START, padding = intArrayOf(0, 2, 0, 0)),
                        styleClass = classSelector(
                            subtotalModifierClass,
                            R.string.theme_identifier_modifier_cart_secondary_lines
                        )
                    ) {
                        val subtotalLabel = resources.getString(R.string.cart_totals_subtotal)
                        text(
                            content = subtotalLabel,
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.START
                            ),
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_key_label
                            )
                        )
                        space()
                        // details.totals must be non-null whenever loaded details are built,
                        // because this !! throws NullPointerException otherwise. The grand-total
                        // value below depends on totals in the same way.
                        text(
                            content = currencyFormat.format(details.totals!!.subTotal),
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.END
                            ),
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_value_label
                            )
                        )
                    }

                    // The discount row appears only when totals and discount are both non-null and
                    // discount is not exactly 0.0. A discount of 2.5 adds one row showing
                    // currencyFormat.format(2.5), while 0.0 or null omits the row. Inside this
                    // let, totals is known to be non-null, so the !! below is reached only with a
                    // value.
                    details.totals?.discount?.let { discount ->
                        if (discount != 0.0)  {
                            val discountModifierClass = ThemingUtils.cartTotalsStyleNameForLine("discount")
                            stack(
                                orientation = LinearLayout.HORIZONTAL,
                                layout = ComponentLayout(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT, gravity = Gravity.START, padding = intArrayOf(0, 2, 0, 0)),
                                styleClass = classSelector(
                                    discountModifierClass,
                                    R.string.theme_identifier_modifier_cart_secondary_lines
                                )
                            ) {
                                val discountLabel = resources.getString(R.string.cart_totals_discount)
                                text(
                                    content = discountLabel,
                                    layout = ComponentLayout(
                                        width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                        gravity = Gravity.START
                                    ),
                                    styleClass = classSelector(
                                        themingClass = R.string.theme_identifier_class_list_item_label,
                                        modifierClass = R.string.theme_identifier_class_attribute_key_label
                                    )
                                )
                                space()
                                text(
                                    content = currencyFormat.format(details.totals!!.discount),
                                    layout = ComponentLayout(
                                        width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                        gravity = Gravity.END
                                    ),
                                    styleClass = classSelector(
                                        themingClass = R.string.theme_identifier_class_list_item_label,
                                        modifierClass = R.string.theme_identifier_class_attribute_value_label
                                    )
                                )
                            }
                        }
                    }

                    val shippingModifierClass = ThemingUtils.cartTotalsStyleNameForLine("shipping")
                    stack(
                        orientation = LinearLayout.HORIZONTAL,
                        layout = ComponentLayout(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT, gravity = Gravity.START, padding = intArrayOf(0, 2, 0, 0)),
                        styleClass = classSelector(
                            shippingModifierClass,
                            R.string.theme_identifier_modifier_cart_secondary_lines
                        )
                    ) {
                        val shippingLabel = resources.getString(R.string.cart_totals_shipping)
                        text(
                            content = shippingLabel,
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.START
                            ),
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_key_label
                            )
                        )
                        space()
                        // The formatted amount is shown only for a non-zero shipping value. A
                        // value of 0.0, a null shipping value or null totals all show the
                        // free-shipping string instead. For example, 4.0 becomes
                        // currencyFormat.format(4.0), and 0.0 becomes the
                        // cart_totals_shipping_free text.
                        val shipping = details.totals?.shipping?.let {
                            if (it != 0.0) {
                                currencyFormat.format(details.totals!!.shipping)
                            } else {
                                resources.getString(R.string.cart_totals_shipping_free)
                            }
                        } ?: resources.getString(R.string.cart_totals_shipping_free)
                        text(
                            content = shipping,
                            layout = endLayout,
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_value_label
                            )
                        )
                    }

                    val grandTotalModifierClass = ThemingUtils.cartTotalsStyleNameForLine("grand_total")
                    // Only this row uses the primary-lines modifier, which sets the grand total
                    // apart in style from the three secondary lines above it.
                    stack(
                        orientation = LinearLayout.HORIZONTAL,
                        layout = ComponentLayout(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT, gravity = Gravity.START, padding = intArrayOf(0, 2, 0, 0)),
                        styleClass = classSelector(
                            grandTotalModifierClass,
                            R.string.theme_identifier_modifier_cart_primary_lines
                        )
                    ) {
                        val grandTotalLabel = resources.getString(R.string.cart_totals_grand_total)
                        text(
                            content = grandTotalLabel,
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.WRAP_CONTENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.START
                            ),
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_key_label
                            )
                        )
                        space()
                        text(
                            content = currencyFormat.format(details.totals!!.grandTotal),
                            layout = endLayout,
                            styleClass = classSelector(
                                themingClass = R.string.theme_identifier_class_list_item_label,
                                modifierClass = R.string.theme_identifier_class_attribute_value_label
                            )
                        )
                    }
                }
                divider(layout = ComponentLayout(
                    width = LinearLayout.LayoutParams.MATCH_PARENT,
                    height = 1,
                    gravity = Gravity.CENTER,
                    padding = intArrayOf(0, 14, 0, 0)
                ))

                // The order-code heading and the three sections below share the same top padding
                // and h3 style for their headings, and startLayout for their values.
                text(
                    content = resources.getString(R.string.order_history_label_title_code),
                    layout = ComponentLayout(
                        width = LinearLayout.LayoutParams.MATCH_PARENT,
                        height = LinearLayout.LayoutParams.WRAP_CONTENT,
                        gravity = Gravity.START,
                        padding = intArrayOf(0, 25, 0, 0)
                    ),
                    styleClass = classSelector(R.string.theme_identifier_class_h3)
                )
                // Shows the order number, falling back to the id when number is null.
                text(
                    content = details.number ?: details.id,
                    layout = startLayout,
                    styleClass = classSelector(R.string.theme_identifier_class_paragraph)
                )

                // Uses the first shipment's address when there is at least one shipment and that
                // address is non-null; in every other case it uses the billing address. If both
                // are null, the heading and the summary are both skipped.
                val address = (details.shipments?.takeIf { !it.isNullOrEmpty() })?.first()?.address ?: details.billingAddress
                address?.let {
                    text(
                        content = resources.getString(R.string.order_history_shipping_address),
                        layout = ComponentLayout(
                            width = LinearLayout.LayoutParams.MATCH_PARENT,
                            height = LinearLayout.LayoutParams.WRAP_CONTENT,
                            gravity = Gravity.START,
                            padding = intArrayOf(0, 25, 0, 0)
                        ),
                        styleClass = classSelector(R.string.theme_identifier_class_h3)
                    )
                    // AddressUtil turns the address into one summary string, using countries to
                    // look up country data.
                    text(
                        content = AddressUtil.addressSummary(it, countries) ,
                        layout = startLayout,
                        styleClass = classSelector(R.string.theme_identifier_class_paragraph)
                    )
                }

                // Only the first shipment is read. A null or empty shipment list, or a null name,
                // leaves out both the shipping-method heading and its value.
                details.shipments?.let { shipments ->
                    shipments.takeIf { !it.isNullOrEmpty() }?.first()?.name?.let { name ->
                        text(
                            content = resources.getString(R.string.NativeCheckout_ShippingMethodView_Title),
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.MATCH_PARENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.START,
                                padding = intArrayOf(0, 25, 0, 0)
                            ),
                            styleClass = classSelector(R.string.theme_identifier_class_h3)
                        )
                        text(
                            content = name,
                            layout = startLayout,
                            styleClass = classSelector(R.string.theme_identifier_class_paragraph)
                        )
                    }

                }

                // Only the first payment is read. A null or empty payment list, or a null name,
                // leaves out both the payment heading and its value.
                details.payments?.let { payments ->
                    payments.takeIf { !it.isNullOrEmpty() }?.first()?.name?.let { name ->
                        text(
                            content = resources.getString(R.string.NativeCheckout_Overview_Item_Payment),
                            layout = ComponentLayout(
                                width = LinearLayout.LayoutParams.MATCH_PARENT,
                                height = LinearLayout.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.START,
                                padding = intArrayOf(0, 25, 0, 0)
                            ),
                            styleClass = classSelector(R.string.theme_identifier_class_h3)
                        )
                        text(
                            content = name,
                            layout = startLayout,
                            styleClass = classSelector(R.string.theme_identifier_class_paragraph)
                        )
                    }

                }
            }
        }
    }
}
