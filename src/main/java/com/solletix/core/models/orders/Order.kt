package com.solletix.core.models.orders

import com.google.gson.annotations.SerializedName
import java.util.Date

/** One of the signed-in customer's orders, as the order history lists it. */
data class Order(
    val id: String,
    val number: String?,
    @SerializedName("created_at") val createdAt: Date?,
    val status: String?,
    @SerializedName("grand_total") val grandTotal: Double,
    @SerializedName("item_count") val itemCount: Int
)
