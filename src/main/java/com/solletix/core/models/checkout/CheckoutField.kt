package com.solletix.core.models.checkout

/** A part of a checkout; the store offers some parts only once the parts they depend on are given. */
enum class CheckoutField {
    EMAIL, SHIPPING_ADDRESS, BILLING_ADDRESS, SHIPPING_METHOD, PAYMENT_METHOD, TERMS_AND_CONDITIONS_OPT_IN, COUPONS, CUSTOM, ORDER_LIST;

    /** The parts whose values decide what this part offers (shipping methods depend on where the order goes). */
    val dependencies: List<CheckoutField>
        get() = when (this) {
            SHIPPING_METHOD -> listOf(SHIPPING_ADDRESS, COUPONS)
            PAYMENT_METHOD -> listOf(BILLING_ADDRESS, SHIPPING_METHOD, COUPONS)
            ORDER_LIST -> listOf(COUPONS)
            else -> emptyList()
        }
}
