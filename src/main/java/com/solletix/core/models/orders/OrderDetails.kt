/*
 * Maps an order's detail answer through Gson, with @SerializedName giving the snake_case keys; the
 * lists and nested groups are nullable, so readers must cope with each being absent.
 */
package com.solletix.core.models.orders

import com.google.gson.annotations.SerializedName
import com.solletix.core.jsonmodels.Address
import java.util.Date

/** An order with its lines, totals, shipments (address and method), billing address and payments. */
data class OrderDetails(
    val id: String,
    val number: String?,
    @SerializedName("created_at") val createdAt: Date?,
    val status: String?,
    val items: List<Item>?,
    val totals: Totals?,
    val shipments: List<Shipment>?,
    @SerializedName("billing_address") val billingAddress: Address?,
    val payments: List<Payment>?
) {
    /**
     * Only discount and shipping are nullable; the subtotal and grand total are plain Doubles.
     */
    data class Totals(
        @SerializedName("sub_total") val subTotal: Double,
        val discount: Double?,
        val shipping: Double?,
        @SerializedName("grand_total") val grandTotal: Double
    )

    data class Shipment(val name: String?, val address: Address?)

    data class Payment(val name: String?)
}
