/*
 * Builds the checkout address screen as a tree of declarative components: a scrollable stack
 * holding billing and shipping address cards, a ship-to-billing switch, an optional logout prompt
 * and a submit button layered over the bottom of the scroll area. create is the entry point. It
 * fills one ChildMap that getComponents, the address components and the switch all register
 * children into, then hands that map to the resulting form component so children can be found by
 * id. The shipping card's visibility and the button's loading state are fixed from the form and
 * the submitting flag at build time, so a change needs a new call to create. logoutButtonClicks
 * reads clicks from a host view by the logout text's id.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.components.specs.LoaderButtonComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.SpaceComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.components.specs.composite.LabeledSwitchComponent
import com.solletix.core.library.components.specs.composite.VisibilityComponent
import com.solletix.core.library.components.specs.composite.withId
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.ui.ForwardTouchFrameLayout
import com.solletix.core.ui.LoaderButton
import io.reactivex.rxjava3.core.Observable
import java.util.regex.Pattern

/**
 * Form component whose root is a touch-forwarding frame. The constructor is private, so instances
 * come only from create, which builds the child map and the component tree together.
 */
class CheckoutAddressesComponent private constructor(
    form: CheckoutAddressesForm,
    childMap: ChildMap,
    component: ForwardTouchFrameComponent
) : FormComponent.FormComponentImpl<CheckoutAddressesForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("CheckoutAddresses", form, childMap, component) {
    companion object {
        /**
         * Identifier given to the delivery address header text.
         */
        const val shippingHeaderComponentId = "CheckoutAddressesComponent::shippingHeaderComponentId"
        /**
         * Used both for the logout text in createLogoutComponents and for the click lookup in
         * logoutButtonClicks, so both must keep the same value.
         */
        const val logoutTextButtonLayoutId = "CheckoutAddressesComponent::logoutTextButtonLayoutId"

        /**
         * Builds the whole screen for one form state. When submitting is true the button is
         * disabled and shows LOADING; otherwise it is enabled with UNKNOWN. A null
         * loggedInFirstName leaves out the logout prompt.
         */
        fun create(
            r: Resources,
            form: CheckoutAddressesForm,
            state: Form<CheckoutAddressesForm.FormModel>.State,
            submitting: Boolean,
            loggedInFirstName: String?
        ): CheckoutAddressesComponent {
            // One child map serves the whole tree, and every builder below adds entries to it, so
            // it must exist before getComponents runs.
            val m = ChildMap()
            val component = StackLayoutComponent.create(
                FormComponent.FormComponentImpl.backgroundId,
                spacing = 16,
                clipChildren = false,
                content = getComponents(form, m, r, state, loggedInFirstName), layout = ComponentLayout.b().setWidthMatchParent().setHeightWrapContent().setPadding(16, 16).build()
            ) { Selector.Builder.sel().build() }.let { ClickableComponent(it) }.let {
                // Bottom inset keeps the content clear of the submit button
                ScrollComponent(it, 86f)
            }
            // m.set registers the button under submitButtonId and returns it, so the same instance
            // goes into the map and into the frame.
            val submitButton = m.set(
                FormComponent.FormComponentImpl.submitButtonId,
                LoaderButtonComponent.create(
                    FormComponent.FormComponentImpl.submitButtonId,
                    r.getString(R.string.accounts_edit_save),
                    !submitting,
                    if (submitting) LoaderButton.ResultInfo.LOADING else LoaderButton.ResultInfo.UNKNOWN,
                    ComponentLayout.b().setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setMinimumHeight(44).setMargins(26, 16).setElevation(6f).setGravity(Gravity.BOTTOM).build()
                ) { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_button1_1).build() }
            )
            // The scroll content is the first child and the button the second. With bottom gravity
            // and elevation the button overlays the bottom of the scroll area, which the 86 inset
            // and the trailing spacer leave room for.
            return CheckoutAddressesComponent(form, m, ForwardTouchFrameComponent(
                children = arrayOf(component, submitButton.withId(R.id.submit_button)),
                layout = ComponentLayout.MATCH_PARENT
            ))
        }

        /**
         * Returns the scroll content in display order: billing header and card, delivery header,
         * switch card, the shipping card's visibility wrapper, any logout entries, then a spacer
         * 64 high.
         */
        private fun getComponents(
            form: CheckoutAddressesForm,
            m: ChildMap,
            r: Resources,
            state: Form<CheckoutAddressesForm.FormModel>.State,
            loggedInFirstName: String?
        ): Array<Component<*, *>> {
            val billingHeader = TextComponent.create(
                r.getString(R.string.NativeCheckout_AddressView_Section_BillingAddress),
                ComponentLayout(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT, padding = intArrayOf(0, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT)),
                { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_card_header).build() }
            )
            // The address fields and their state use the "billing_" prefix.
            val billing = CheckoutAddressComponent.create(
                "billing_", m, form.billing, r, stateFor(state, form.billing, "billing_"), form.countries
            ).let { billingAddress ->
                CardComponent.create(
                    identifier = "billing_Card",
                    children = arrayOf(billingAddress),
                    layout = cardLayout
                ).also {
                    // The map entry named after the card points at the address component's
                    // content, not at the card itself.
                    m["billing_Card"] = billingAddress.contentComponent
                }
            }
            val shippingHeader = TextComponent.create(
                shippingHeaderComponentId,
                r.getString(R.string.NativeCheckout_AddressView_Section_DeliveryAddress),
                ComponentLayout(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    padding = intArrayOf(0, 16, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
                ),
                { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_card_header).build() }
            )
            // The switch is registered in m under "KEY_SHIP_TO_BILLING".
            val shipToBillingCardComponent = CardComponent.create(
                identifier = "ShipToBillingCard",
                children = arrayOf(LabeledSwitchComponent.create(m, "KEY_SHIP_TO_BILLING", r.getString(R.string.NativeCheckout_AddressView_ShipToBilling))),
                layout = cardLayout
            )
            // Follows the same pattern as billing, using the "shipping_" prefix.
            val shipping = CheckoutAddressComponent.create(
                "shipping_", m, form.shipping, r, stateFor(state, form.shipping, "shipping_"), form.countries
            ).let { shippingAddress ->
                CardComponent.create(
                    identifier = "shipping_Card",
                    children = arrayOf(shippingAddress),
                    layout = cardLayout
                ).also {
                    m["shipping_Card"] = shippingAddress.contentComponent
                }
            }
            // When form.shipToBilling is true the shipping card is GONE. The identifier comes from
            // the switch card's, giving "ShipToBillingCardVisibility".
            val shipToBillingVisibility = VisibilityComponent(shipping, if (form.shipToBilling) View.GONE else View.VISIBLE, "${shipToBillingCardComponent.identifier}Visibility")
            // With no name the elvis yields an empty array, so the spread below adds nothing.
            val logoutContent = loggedInFirstName?.let{ firstName ->
                createLogoutComponents(r, m, firstName)
            } ?: arrayOf()
            return arrayOf(
                billingHeader,
                billing,
                shippingHeader,
                shipToBillingCardComponent,
                shipToBillingVisibility,
                *logoutContent,
                SpaceComponent(
                    layoutParams = ComponentLayout(width = ViewGroup.LayoutParams.MATCH_PARENT, height = 64)
                )
            )
        }

        /**
         * Shared by all three cards: full width, wrapped height, padding 16.
         */
        private val cardLayout = ComponentLayout.b().setWidthMatchParent().setHeightWrapContent().setPadding(16, 16).build()

        /**
         * Formats the name into the localized string, then turns its emphasis markup into bold.
         * The ClickableComponent wrapper makes the text tappable, and logoutButtonClicks reads its
         * clicks.
         */
        private fun createLogoutComponents(r: Resources, m: ChildMap, firstName: Any): Array<Component<*, *>> =
            arrayOf(
                TextComponent
                    .create(
                        logoutTextButtonLayoutId,
                        r.getString(R.string.NativeCheckout_AddressView_TapToLogOut, firstName).boldEmphasis(),
                        ComponentLayout.b().setWidthMatchParent().setHeightWrapContent().setMargins(0, 28, 0, 0).setGravity(Gravity.CENTER).build(),
                        { context -> Selector.Builder.sel().c(context, R.string.theme_identifier_class_component_form_input_text).build() }
                    ).let(::ClickableComponent)
            )

        // Bolds the first [em]...[/em] section and drops the tags around it
        private fun String.boldEmphasis(): CharSequence {
            // The lazy group stops at the first closing tag, so only the first pair is handled and
            // any later tags stay as literal text. The pattern is compiled again on each call.
            val m = Pattern.compile("\\[em](.*?)\\[/em]").matcher(this)
            val spannable = SpannableString.valueOf(this)
            // Without tags the text comes back unchanged as a spannable.
            if (!m.find()) return spannable
            // The span is set on the untouched text using the group's indexes. Slicing a
            // SpannableString keeps the spans inside the slice, so part2 carries the bold.
            spannable.setSpan(StyleSpan(Typeface.BOLD), m.start(1), m.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For "a[em]bc[/em]d", start() is 1, start(1) is 5, end(1) is 7 and end() is 12, so
            // the three parts are "a", "bc" and "d".
            val part1 = spannable.subSequence(0, m.start())
            val part2 = spannable.subSequence(m.start(1), m.end(1))
            val part3 = spannable.subSequence(m.end(), spannable.length)
            // concat keeps the parts' spans, so the example returns "abcd" with "bc" bold.
            return TextUtils.concat(part1, part2, part3)
        }


        /**
         * take(1) emits at most the first click and then completes, so each subscription reacts to
         * a single tap.
         */
        fun logoutButtonClicks(view: FormComponentHostView<CheckoutAddressesComponent>): Observable<Any> = view.clicksForComponent(logoutTextButtonLayoutId).take(1)
    }
}
