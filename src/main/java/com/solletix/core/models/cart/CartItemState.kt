package com.solletix.core.models.cart

/** One line of the cart: a product in the configuration chosen for it, and how many. */
data class CartItemState(val identifier: Identifier, val productId: String, val quantity: Int, val localState: ProductCartItemLocalState) {
    /** Tells the cart's lines apart. */
    data class Identifier(val effective: String)
}
