/*
 * Holds one checkout's addresses, email, chosen shipping and payment methods, coupons, totals and
 * errors, and answers per-field questions about them. hasValue and value both switch on
 * CheckoutField. hasValuesNeeded combines hasValue with hasError over a field's dependencies.
 * hasError scans the errors set through isErrorForField. Shipping and billing addresses fall back
 * to each other.
 */
package com.solletix.core.models.checkout

import com.solletix.core.jsonmodels.Addresses

data class Checkout(val checkoutId: String,
                    val addresses: Addresses,
                    val email: String?,
                    val selectedShippingMethod: SelectedCheckoutMethod?,
                    val selectedPaymentMethod: SelectedCheckoutMethod?,
                    val coupons: List<Coupon>,
                    val taxIncluded: Boolean,
                    val totals: CheckoutTotals,
                    val loyaltyDiscount: Double?,
                    val custom: Map<String, Any>?,
                    val errors: Set<CheckoutResponseError>) {

    interface CheckoutTotalsState {

        val subtotal: Double
        val discount: Double?
        val tax: Double?
        val shipping: Double?
        val grandTotal: Double
        val loyaltyDiscount: Double?
        val taxIncluded: Boolean
        val userInfoEntries: Any?
    }

    private var json: String? = null

    fun hasValue(checkoutField: CheckoutField): Boolean {
        return when (checkoutField) {
            CheckoutField.EMAIL -> email != null
            // Both address fields count as set when either address exists, which matches the
            // fallback in value.
            CheckoutField.SHIPPING_ADDRESS, CheckoutField.BILLING_ADDRESS ->
                addresses.shipping_address != null || addresses.billing_address != null
            CheckoutField.SHIPPING_METHOD -> selectedShippingMethod != null
            CheckoutField.PAYMENT_METHOD -> selectedPaymentMethod != null
            // Terms opt-in is never reported as present, and value throws for it.
            CheckoutField.TERMS_AND_CONDITIONS_OPT_IN -> false
            // Coupons, custom and order list always count as present, even when the list is empty
            // or custom is null.
            CheckoutField.COUPONS -> true
            CheckoutField.CUSTOM -> true
            CheckoutField.ORDER_LIST -> true
        }
    }

    fun value(checkoutField: CheckoutField): Any? {
        return when (checkoutField) {
            CheckoutField.EMAIL -> email
            // Each address falls back to the other, so a checkout with only a billing address
            // still returns it for SHIPPING_ADDRESS.
            CheckoutField.SHIPPING_ADDRESS -> addresses.shipping_address ?: addresses.billing_address
            CheckoutField.BILLING_ADDRESS -> addresses.billing_address ?: addresses.shipping_address
            CheckoutField.SHIPPING_METHOD -> selectedShippingMethod
            CheckoutField.PAYMENT_METHOD -> selectedPaymentMethod
            // Callers must not request this field.
            CheckoutField.TERMS_AND_CONDITIONS_OPT_IN -> throw NotImplementedError("Checkout does not have $checkoutField ")
            CheckoutField.COUPONS -> coupons
            CheckoutField.CUSTOM -> custom
            CheckoutField.ORDER_LIST -> coupons // the order list reuses the coupons value
        }
    }

    /**
     * True when every dependency other than COUPONS has a value and no error. With no
     * dependencies, all returns true. Example: if the dependencies are EMAIL and SHIPPING_ADDRESS
     * and email is null, the result is false.
     */
    fun hasValuesNeeded(checkoutField: CheckoutField): Boolean {
        return checkoutField
                .dependencies
                .filter { it != CheckoutField.COUPONS } // coupons are not checked as a dependency
                .all { this.hasValue(it) && !this.hasError(it) }
    }

    fun hasError(checkoutField: CheckoutField): Boolean {
        // False when errors is empty.
        return errors.any { it.isErrorForField(checkoutField) }
    }
}
