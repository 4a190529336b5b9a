package com.solletix.core.models.cart

/**
 * A promotion the cart offers, or a voucher ([voucher]: its code) of the customer's, which the customer can add; a bonus
 * promotion ([bonusProducts]: their ids) is taken by choosing one of its products.
 */
class Promotion(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val voucher: String?,
    private val added: Boolean,
    private val loyalty: Boolean,
    val bonusProducts: List<String>?
) {
    fun shouldDisplayAddButton() = !added

    fun shouldDisplayLoyaltyIcon() = loyalty
}
