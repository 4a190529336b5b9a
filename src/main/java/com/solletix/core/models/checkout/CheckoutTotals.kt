package com.solletix.core.models.checkout

/** The amounts of a checkout as the store computed them. */
data class CheckoutTotals(
    override val subtotal: Double,
    override val discount: Double?,
    override val tax: Double?,
    override val shipping: Double?,
    override val grandTotal: Double,
    override val taxIncluded: Boolean,
    override val userInfoEntries: Any?,
    override val loyaltyDiscount: Double? = null
) : Checkout.CheckoutTotalsState

data class Coupon(val code: String)
