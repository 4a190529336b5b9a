/*
 * Builds the component tree for the checkout overview screen and exposes click and value streams
 * for its parts, looked up by string identifiers. create assembles a scrolling stack and a bottom
 * card holding the terms toggle and the confirm-and-pay button. The stack holds an optional login
 * block, one summary card per SummarySpec, the order list, totals, coupons and a spacer. Every
 * component that must be reached later is registered in one ChildMap under an identifier constant,
 * and the click helpers ask a FormComponentHostView for clicks under those same identifiers.
 * Renaming an identifier therefore has to stay consistent between where it is registered and where
 * it is listened to. couponsComponent reads the coupons child back out of the map that create
 * filled.
 */
package com.solletix.core.viewmodels.checkout

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ToggleComponent
import com.solletix.core.library.components.specs.ButtonComponent
import com.solletix.core.library.components.specs.CheckoutCardComponent
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.components.specs.LoaderButtonComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.SeparatorComponent
import com.solletix.core.library.components.specs.SpaceComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TotalsComponent
import com.solletix.core.library.components.specs.composite.AlphaComponent
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.components.specs.composite.CheckoutSummaryComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.components.specs.composite.EnabledComponent
import com.solletix.core.library.components.specs.composite.withId
import com.solletix.core.library.components.specs.composite.VisibilityComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.ui.ForwardTouchFrameLayout
import com.solletix.core.ui.LoaderButton

import io.reactivex.rxjava3.core.Observable

/**
 * Holds the ChildMap filled during create, so that children registered there can be fetched by key
 * after construction, and renders through the ForwardTouchFrameComponent passed in as content.
 */
class CheckoutOverviewComponent(val childMap: ChildMap,
                                content: ForwardTouchFrameComponent) :
        CompositeComponent<CheckoutOverviewComponent, ForwardTouchFrameComponent, ForwardTouchFrameLayout>(content) {

    companion object {
        // Component identifiers
        const val checkoutOverViewComponentId = "CheckoutOverviewComponent::checkoutOverViewComponentId"
        /**
         * Used three ways: as the login button's identifier, as its ChildMap key, and as the key
         * loginButtonClicks listens on.
         */
        const val loginButtonId = "CheckoutOverviewComponent::loginButtonId"
        /**
         * Serves as the identifier of the inner stack and also as the ChildMap key of the
         * ClickableComponent wrapping it; backgroundClicks listens on this key.
         */
        const val backgroundLayoutId = "CheckoutOverviewComponent:backgroundLayoutId"
        /**
         * viewIdForComponent maps this to a fixed resource id, and billingAddressClicks listens on
         * this key.
         */
        const val topAddressSummaryCardComponentId = "CheckoutOverviewComponent::topAddressSummaryCardComponentId"
        const val billingAddressLayoutId = "CheckoutOverviewComponent::billingAddressLayoutId"
        /**
         * Not matched in viewIdForComponent, so a card with this identifier gets a generated view
         * id.
         */
        const val shippingAddressSummaryCardComponentId = "CheckoutOverviewComponent::shippingAddressSummaryCardComponentId"
        const val shippingAddressLayoutId = "CheckoutOverviewComponent::shippingAddressLayoutId"
        const val shippingMethodSummaryCardComponentId = "CheckoutOverviewComponent::shippingMethodSummaryCardComponentId"
        const val shippingMethodLayoutId = "CheckoutOverviewComponent::shippingMethodLayoutId"
        const val paymentMethodSummaryCardComponentId = "CheckoutOverviewComponent::paymentMethodSummaryCardComponentId"
        const val paymentMethodLayoutId = "CheckoutOverviewComponent::paymentMethodLayoutId"
        const val confirmButtonLayoutId = "CheckoutOverviewComponent::confirmButtonLayoutId"
        /**
         * Identifier of the VisibilityComponent that shows or hides the bottom card.
         */
        const val bottomCardComponentId = "CheckoutOverviewBottomCardComponentId"
        const val couponsComponentId = "CheckoutOverviewComponent::couponsComponentId"
        const val couponsLayoutId = "CheckoutOverviewComponent::couponsLayoutId"
        const val termsAndConditionsLabelLayoutId = "CheckoutOverviewComponent::termsAndConditionsLabelLayoutId"
        /**
         * Not matched in viewIdForComponent either, so the totals card gets a freshly generated
         * view id on every create call.
         */
        const val totalsSummaryCardComponentId = "CheckoutOverviewComponent::totalsSummaryComponentId"
        const val orderListCardComponentId = "CheckoutOverviewComponent::orderListComponentId"
        const val alreadyHaveAnAccountStackComponentId = "CheckoutOverviewComponent::alreadyHaveAnAccountStackComponentId"
        /**
         * Alpha given to summary cards whose spec is disabled; enabled cards keep 1.0.
         */
        private const val disabledAlpha = 0.4f

        /**
         * Builds a complete, fresh tree from the given state, so every change in login,
         * submitting, keyboard or error state means calling create again.
         */
        fun create(r: Resources, cartTotalsComponent: TotalsComponent,
                   orderHistoryComponent: StackLayoutComponent,
                   showLogin: Boolean,
                   summarySpecs: Array<CheckoutOverviewViewModel.Companion.SummarySpec>,
                   termsAndConditionsHasError: Boolean,
                   keyboardVisible: Boolean,
                   submitting: Boolean,
                   couponsComponent: CheckoutCouponsComponent): CheckoutOverviewComponent {
            // Shared registry for this build; it is passed to the login builder and the terms
            // toggle, and is finally handed to the new CheckoutOverviewComponent.
            val m = ChildMap()

            //Login
            val loginComponent = if (showLogin) {
                // Only this branch registers loginButtonId, so without the login block there is no
                // login button in the map.
                createLoginComponents(r, m)
            } else {
                null
            }

            //Payment, shipping, billing

            fun viewIdForComponent(identifier: String?): Int {
                // Four identifiers map to fixed resource ids, so those cards keep the same view id
                // across rebuilds; every other identifier, null included, gets a new
                // View.generateViewId() on each call.
                return when (identifier) {
                    topAddressSummaryCardComponentId -> R.id.top_address_summary_card
                    paymentMethodSummaryCardComponentId -> R.id.payment_method_summary_card
                    shippingMethodSummaryCardComponentId -> R.id.shipping_method_summary_card
                    orderListCardComponentId -> R.id.order_list_summary_card
                    else -> View.generateViewId()
                }
            }

            // Wraps a card in AlphaComponent and then EnabledComponent. For example, enabled =
            // false gives alpha 0.4 and a disabled wrapper. The wrapper's identifier is the card's
            // identifier plus "_statefulCard", or null when the card has none.
            fun statefulCard(c: ClickableComponent<StackLayoutComponent, LinearLayout>,
                             enabled: Boolean): Component<*, *> {
                val alphaComponent = AlphaComponent(
                        component = c,
                        alpha = if (enabled) 1.0f else disabledAlpha
                )
                return EnabledComponent(c.identifier?.let { "${it}_statefulCard" }, alphaComponent, enabled)
            }

            // The totals card wraps its content height and uses the fixed totals identifier.
            fun totalsComponent(totalsComponent: TotalsComponent): Component<*, *> {
                val title: String = r.getString(R.string.NativeCheckout_Overview_Totals)
                return CheckoutCardComponent.create(
                        title,
                        content = totalsComponent,
                        ComponentLayout.WRAP_CONTENT,
                        identifier = totalsSummaryCardComponentId,
                        viewIdentifier = viewIdForComponent(totalsSummaryCardComponentId)
                )
            }

            // Unlike the totals card, the order list card is given MATCH_PARENT layout.
            fun orderHistoryComponent(orderHistoryComponent: StackLayoutComponent): Component<*, *> {
                val title: String = r.getString(R.string.Order_list_title)
                return CheckoutCardComponent.create(
                        title,
                        content = orderHistoryComponent,
                        ComponentLayout.MATCH_PARENT,
                        identifier = orderListCardComponentId,
                        viewIdentifier = viewIdForComponent(orderListCardComponentId),
                )
            }

            // Each spec becomes a summary card registered under its own layoutId, and spec order
            // is the on-screen order. The array collects what unsafeSet returns for each card, so
            // the stack below is built from those returned values.
            val componentArr = summarySpecs.map { specs ->
                m.unsafeSet(specs.layoutId, statefulCard(
                        CheckoutCardComponent.create(header = specs.header,
                                content = CheckoutSummaryComponent.create(
                                        title = specs.title,
                                        subTitle = specs.subTitle,
                                        icon = specs.icon,
                                        hasError = specs.hasError),
                                identifier = specs.identifier,
                                viewIdentifier = viewIdForComponent(specs.identifier)
                        ),
                        enabled = specs.enabled)
                )
            }.toTypedArray()


            // Totals
            val totalsComponent = totalsComponent(cartTotalsComponent)

            //Order history

            val orderHistoryComponent: Component<*, *> = orderHistoryComponent(orderHistoryComponent)

            //Terms and conditions
            val termsAndConditionsLabel = TextComponent.underLineEmphasis(r.getString(R.string.NativeCheckout_Overview_GeneralTermsMessage))
            // Registers the toggle in m under the switch field key "key_terms_and_conditions",
            // which termsAndConditionsOptInChanges reads. Its label gets
            // termsAndConditionsLabelLayoutId, which termsAndConditionsLabelClicks listens on.
            val termsAndConditions: Component<*, *> = ToggleComponent.create(
                    termsAndConditionsLabel,
                    showError = termsAndConditionsHasError,
                    m = m, switchFieldKey = "key_terms_and_conditions",
                    toggleLabelId = termsAndConditionsLabelLayoutId)

            //Confirm and PAY
            val confirmButtonText = r.getString(R.string.NativeCheckout_Overview_ConfirmAndPay)

            //Logo Space
            val logoSpace: Component<*, *> = SpaceComponent(ComponentLayout(ViewGroup.LayoutParams.MATCH_PARENT, 154))

            // Registered under couponsLayoutId so couponsComponent() can fetch it back by key and
            // class.
            val couponComponent: Component<*, *> = couponsComponent
            m.set(couponsLayoutId, couponComponent)

            // listOfNotNull drops the login block when showLogin is false. The resulting order is
            // login, summary cards, order list, totals, coupons and then the 154-high spacer.
            val overViewContent = listOfNotNull(
                    loginComponent,
                    *componentArr,
                    orderHistoryComponent,
                    totalsComponent,
                    couponComponent,
                    logoSpace,
            ).toTypedArray()


            // The stack spans the full width, wraps its height and has 24 of top padding.
            val overViewComponent = StackLayoutComponent.create(
                    identifier = backgroundLayoutId,
                    layout = ComponentLayout.b()
                            .setWidthMatchParent()
                            .setHeightWrapContent()
                            .setPadding(0, 24, 0, 0)
                            .build(),
                    content = overViewContent)
            // The clickable wrapper, not the bare stack, goes into the scroll, so taps on the
            // background reach backgroundClicks.
            val overViewComponentClickable = m.set(backgroundLayoutId, ClickableComponent(overViewComponent))

            // The theming selector returns an empty built selector.
            val scrollBackground = ScrollComponent(
                    contentComponent = overViewComponentClickable,
                    themingSelector = { Selector.Builder.sel().build() }
            )

            // While submitting, the button is disabled and shows LOADING; otherwise it is enabled
            // with UNKNOWN. For example, submitting = true gives enabled = false and LOADING. The
            // ChildMap key and the identifier are both confirmButtonLayoutId, which
            // confirmAndPayClicks listens on.
            val confirmAndPayButton: Component<*, *> = m.set(confirmButtonLayoutId, LoaderButtonComponent.create(
                    confirmButtonLayoutId,
                    confirmButtonText,
                    !submitting,
                    when (submitting) {
                        true -> LoaderButton.ResultInfo.LOADING
                        else -> LoaderButton.ResultInfo.UNKNOWN
                    },
                    ComponentLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            padding = intArrayOf(0, 16, 0, 0), minimumHeight = 44),
                    { context ->
                        Selector.Builder.sel()
                                .c(context, arrayOf(R.string.theme_identifier_class_button1_1))
                                .build()
                    }
            ).withId(R.id.confirm_and_pay_button))

            // The terms toggle is placed above the confirm button inside the bottom card.
            val bottomStackComponent = StackLayoutComponent.create("bottomStack", content = arrayOf(
                    termsAndConditions,
                    confirmAndPayButton
            ), layout = ComponentLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // The card has margins of 16 on the sides and 36 at the bottom, with a negative bottom
            // padding of -20.
            val bottomCard = CardComponent.create("bottomCard", arrayOf(
                    bottomStackComponent
            ), ComponentLayout.LINE.copy(
                    margin = intArrayOf(16, 16, 16, 36),
                    padding = intArrayOf(0, 0, 0, -20)
            ), 6f)

            // The bottom card is set to GONE while the keyboard is visible and to VISIBLE
            // otherwise.
            val visibilityComponent = VisibilityComponent(bottomCard, if (keyboardVisible) View.GONE else View.VISIBLE, bottomCardComponentId)

            // The frame lists the scroll content first and the bottom card second.
            return CheckoutOverviewComponent(
                    childMap = m,
                    content = ForwardTouchFrameComponent(layout = ComponentLayout.MATCH_PARENT, children = arrayOf(
                            scrollBackground,
                            visibilityComponent
                    ),
                            identifier = "frameComponent"))

        }

        /**
         * Builds the login prompt: a paragraph-styled text, a login button registered in m, and a
         * separator labelled with the guest checkout text. They are stacked inside side margins of
         * 16.
         */
        private fun createLoginComponents(r: Resources, m: ChildMap): Component<*, out View> {
            val desc: Component<*, *>
            val loginActionButton: Component<*, *>
            val separator: Component<*, *>
            desc = TextComponent.create(r.getString(R.string.NativeCheckout_Overview_AlreadyHaveAnAccount),
                    { context ->
                        Selector.Builder.sel()
                                .c(context, R.string.theme_identifier_class_paragraph, "haveAnAccount")
                                .build()
                    })
            // Registered under loginButtonId so that loginButtonClicks can find it.
            loginActionButton = m.set(loginButtonId, ButtonComponent.create(
                    loginButtonId,
                    r.getString(R.string.accounts_login_submit_button),
                    true,
                    ComponentLayout.b()
                            .setWidthWrapContent()
                            .setHeightWrapContent()
                            .setMinimumHeight(44)
                            .setMargins(0, 16, 0, 0)
                            .setElevation(3f)
                            .build(),
                    true,
                    { context ->
                        Selector.Builder.sel()
                                .c(context, arrayOf(R.string.theme_identifier_class_button1_1))
                                .build()
                    }

            ))
            // The separator takes full width with 28 of space above and below.
            separator = SeparatorComponent.create(r.getString(R.string.NativeCheckout_Login_CheckoutAsGuest),
                    ComponentLayout.b()
                            .setWidthMatchParent()
                            .setHeightWrapContent()
                            .setMargins(0, 28, 0, 28)
                            .build())

            return StackLayoutComponent.create(
                    alreadyHaveAnAccountStackComponentId,
                    1,
                    layout = ComponentLayout.LINE.copy(margin = intArrayOf(16, 0, 16, 0)),
                    content = arrayOf(desc, loginActionButton, separator),
            )
        }

        //Clicks
        internal fun backgroundClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits taps on the clickable background stack registered in create.
            return view.clicksForComponent(backgroundLayoutId)
        }

        internal fun loginButtonClicks(view: FormComponentHostView<*>): Observable<Any> {
            // The stream stays empty of login taps when create was called with showLogin false,
            // since no button is registered then.
            return view.clicksForComponent(loginButtonId)
        }

        internal fun billingAddressClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Listens on the top address summary card identifier.
            return view.clicksForComponent(topAddressSummaryCardComponentId)
        }

        internal fun shippingAddressClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits clicks registered under the shipping address card identifier.
            return view.clicksForComponent(shippingAddressSummaryCardComponentId)
        }

        internal fun shippingMethodClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits clicks registered under the shipping method card identifier.
            return view.clicksForComponent(shippingMethodSummaryCardComponentId)
        }

        internal fun paymentMethodClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits clicks registered under the payment method card identifier.
            return view.clicksForComponent(paymentMethodSummaryCardComponentId)
        }

        internal fun confirmAndPayClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits taps on the confirm-and-pay button; whether a disabled button emits depends on
            // the button component.
            return view.clicksForComponent(confirmButtonLayoutId)
        }

        internal fun termsAndConditionsLabelClicks(view: FormComponentHostView<*>): Observable<Any> {
            // Emits taps on the terms label set up by ToggleComponent.create.
            return view.clicksForComponent(termsAndConditionsLabelLayoutId)
        }

        internal fun termsAndConditionsOptInChanges(view: FormComponentHostView<*>): Observable<Boolean> {
            // Reads value changes for the same switch field key the toggle was created with.
            // Values that are not Boolean are dropped before the cast, so the cast cannot fail.
            return view.valueChanges(true, "key_terms_and_conditions")
                    .filter { it is Boolean }
                    .map { it as Boolean }
        }
    }

    /**
     * Depends on create having set couponsLayoutId to a CheckoutCouponsComponent; the lookup uses
     * both the key and the class.
     */
    fun couponsComponent(): CheckoutCouponsComponent {
        return childMap.get(couponsLayoutId, CheckoutCouponsComponent::class.java)
    }
}
