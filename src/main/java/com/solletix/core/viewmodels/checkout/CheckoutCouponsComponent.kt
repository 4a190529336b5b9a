/*
 * Builds the coupons block of the checkout overview from a CouponsSpec and exposes the events of
 * its rows. Each CouponState becomes one row. An Editing state gives a text field with a submit
 * button. An Added state shows the code with a remove button whose component id is a fixed prefix
 * plus the code. Any other state shows the code followed by an ellipsis. The companion's event
 * functions find components by the same constant ids used in create, so the two must stay in step;
 * removeCouponClicks recovers a coupon's code by stripping the prefix from the clicked id.
 */
package com.solletix.core.viewmodels.checkout

import android.text.InputType
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.ButtonComponent
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.TextInputComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.theming.selectors.Selector
import io.reactivex.rxjava3.core.Observable

/**
 * The coupons block of the overview: one row per coupon (its code, and a remove button once the store took it),
 * the row to type a new code in, and the button that opens it.
 */
class CheckoutCouponsComponent(content: StackLayoutComponent) :
    CompositeComponent<CheckoutCouponsComponent, StackLayoutComponent, LinearLayout>(content) {

    companion object {
        /**
         * These ids are the only link between the components built in create and the event
         * functions below.
         */
        private const val addCouponButtonId = "CheckoutCouponsComponent::addCouponButtonId"
        private const val addCouponEditTextLayoutId = "CheckoutCouponsComponent::addCouponEditTextLayoutId"
        private const val submitCouponButtonId = "CheckoutCouponsComponent::submitCouponButtonId"
        /**
         * A coupon code is appended to this prefix, making one id per code; two Added rows with
         * the same code would share an id.
         */
        private const val removeCouponButtonIdPrefix = "CheckoutCouponsComponent::removeCouponButtonId::"

        /**
         * One selector lambda shared by every button in the block, built for the context it is
         * given.
         */
        private val buttonSelector = { context: android.content.Context ->
            Selector.Builder.sel().c(context, arrayOf(R.string.theme_identifier_class_button1_1)).build()
        }

        /**
         * Rows keep the order of spec.coupons, with the add button, if any, after them.
         */
        fun create(dependencies: CheckoutCouponsViewModel.Dependencies, spec: CheckoutCouponsViewModel.CouponsSpec): CheckoutCouponsComponent {
            // Resources from the dependencies, used for every label and hint in the block.
            val r = dependencies.r
            // map is given explicit type arguments so the three branches, which build different
            // component types, fit one Component<*, *> list.
            val rows = spec.coupons.map<CheckoutCouponsViewModel.Companion.CouponState, Component<*, *>> { state ->
                when (state) {
                    is CheckoutCouponsViewModel.Companion.CouponState.Editing -> StackLayoutComponent.create(
                        orientation = LinearLayout.HORIZONTAL,
                        content = arrayOf(
                            TextInputComponent.create(addCouponEditTextLayoutId, r.getString(R.string.NativeCheckout_Overview_CouponCode),
                                InputType.TYPE_CLASS_TEXT, null, null, ComponentLayout.LINE.copy(weight = 1f)) {
                                // The text field uses an empty selector, unlike the buttons.
                                Selector.Builder.sel().build()
                            },
                            ButtonComponent.create(submitCouponButtonId, r.getString(R.string.NativeCheckout_Overview_SubmitCoupon),
                                state.buttonEnabled, ComponentLayout.WRAP_CONTENT, true, buttonSelector)
                        ))
                    is CheckoutCouponsViewModel.Companion.CouponState.Added -> StackLayoutComponent.create(
                        orientation = LinearLayout.HORIZONTAL,
                        content = arrayOf(
                            TextComponent.create(state.code.orEmpty(), ComponentLayout.LINE.copy(weight = 1f), null),
                            ButtonComponent.create(removeCouponButtonIdPrefix + state.code, r.getString(R.string.NativeCheckout_Overview_RemoveCoupon),
                                true, ComponentLayout.WRAP_CONTENT, true, buttonSelector)
                        ))
                    else -> TextComponent.create("${state.code} …")
                }
            }
            // A label resource of 0 means the block has no add button.
            val addButton = spec.addCouponLabelRes.takeIf { it != 0 }?.let {
                // Always enabled, unlike the submit button, which follows the Editing state's
                // buttonEnabled.
                ButtonComponent.create(addCouponButtonId, r.getString(it), true, ComponentLayout.WRAP_CONTENT, true, buttonSelector)
            }
            // listOfNotNull drops the missing add button; the stack's margin array is 16, 0, 16,
            // 0.
            return CheckoutCouponsComponent(StackLayoutComponent.create(
                "CheckoutCouponsComponent::stack",
                layout = ComponentLayout.LINE.copy(margin = intArrayOf(16, 0, 16, 0)),
                content = listOfNotNull(*rows.toTypedArray(), addButton).toTypedArray()
            ))
        }

        /**
         * Clicks on the add button; none are built when the spec's label resource is 0.
         */
        fun addCouponButtonClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(addCouponButtonId)

        /**
         * The submit button exists only in an Editing row and is created enabled only when that
         * state's buttonEnabled is true.
         */
        fun couponSubmitClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(submitCouponButtonId)

        /** The typed code, empty when the field is cleared. */
        fun couponInputChanges(view: FormComponentHostView<*>): Observable<String> =
            view.events(addCouponEditTextLayoutId, ComponentEvent.OnValueChange::class.java, false).map { it.value?.toString().orEmpty() }

        /**
         * Focus of the same text field whose typed values couponInputChanges reports.
         */
        fun couponInputFocusChanges(view: FormComponentHostView<*>): Observable<Boolean> = view.focusChanges(addCouponEditTextLayoutId)

        /** The code of the coupon whose remove button was tapped. */
        fun removeCouponClicks(view: FormComponentHostView<*>): Observable<String> = view.events(false)
            .filter { it.first.startsWith(removeCouponButtonIdPrefix) && it.second is ComponentEvent.OnClick }
            .map { it.first.removePrefix(removeCouponButtonIdPrefix) }
    }
}
