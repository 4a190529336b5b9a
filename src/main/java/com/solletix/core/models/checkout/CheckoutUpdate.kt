/*
 * Models each kind of checkout change as one subclass that does two jobs: applyTo rewrites the
 * local CheckoutState, and fields yields that change's part of the request body. Multiple bundles
 * several changes, and both members walk its list in order, so when two updates touch the same
 * member the later one wins. TermsAndConditionsOptIn only sets a flag on the state and adds
 * nothing to the body.
 */
package com.solletix.core.models.checkout

import com.solletix.core.library.checkout.CheckoutState

/** A change to a checkout; the store is sent [fields], the local state is changed by [applyTo]. */
sealed class CheckoutUpdate {
    class Addresses(val addresses: com.solletix.core.jsonmodels.Addresses) : CheckoutUpdate()
    class Email(val email: String) : CheckoutUpdate()
    class Custom(val custom: Map<String, Any>) : CheckoutUpdate()
    class ShippingMethod(val method: SelectedCheckoutMethod) : CheckoutUpdate()
    class PaymentMethod(val method: SelectedCheckoutMethod) : CheckoutUpdate()
    class TermsAndConditionsOptIn(val optIn: Boolean) : CheckoutUpdate()
    class Coupons(val coupons: List<Coupon>) : CheckoutUpdate()
    /**
     * Order matters: Multiple(listOf(Email("a"), Email("b"))) leaves the email "b" locally and
     * sends {"email": "b"}.
     */
    class Multiple(val updates: List<CheckoutUpdate>) : CheckoutUpdate()

    fun applyTo(state: CheckoutState): CheckoutState {
        val checkout = state.checkout
        return when (this) {
            is Addresses -> state.copyWith(checkout = checkout.copy(addresses = addresses))
            is Email -> state.copyWith(checkout = checkout.copy(email = email))
            is Custom -> state.copyWith(checkout = checkout.copy(custom = custom))
            is ShippingMethod -> state.copyWith(checkout = checkout.copy(selectedShippingMethod = method))
            is PaymentMethod -> state.copyWith(checkout = checkout.copy(selectedPaymentMethod = method))
            is TermsAndConditionsOptIn -> state.copyWith(termsAndConditionsOptIn = optIn)
            is Coupons -> state.copyWith(checkout = checkout.copy(coupons = coupons))
            is Multiple -> updates.fold(state) { s, update -> update.applyTo(s) }
        }
    }

    /**
     * Compares only the subclass, not the values: Email("a") and Email("b") match, and so do any
     * two Multiple updates whatever they hold.
     */
    fun typeEquals(other: CheckoutUpdate): Boolean = this::class == other::class

    /** The request body's members for this update. */
    val fields: Map<String, Any?>
        get() = when (this) {
            is Addresses -> mapOf("addresses" to addresses)
            is Email -> mapOf("email" to email)
            is Custom -> mapOf("custom" to custom)
            is ShippingMethod -> mapOf("selected_shipping_method" to method)
            is PaymentMethod -> mapOf("selected_payment_method" to method)
            is TermsAndConditionsOptIn -> emptyMap()
            is Coupons -> mapOf("coupons" to coupons.map { it.code })
            is Multiple -> updates.fold(emptyMap()) { all, update -> all + update.fields }
        }
}
