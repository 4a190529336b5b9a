package com.solletix.core.models.checkout

import com.solletix.core.jsonmodels.Addresses

/** Neither a billing nor a shipping address is given. */
val Addresses.isEmpty: Boolean
    @JvmName("hasNoAddress") get() = billing_address == null && shipping_address == null

fun Addresses.isEmpty(): Boolean = isEmpty
