package com.solletix.core.models.orders

import com.google.gson.annotations.SerializedName

/** An order line: the product (null when the store no longer has it), how many and at what price each. */
data class Item(
    val id: String,
    @SerializedName("product_id") val productId: String?,
    val name: String,
    val options: String?,
    val quantity: Int,
    val price: Double,
    val image: String?
)
