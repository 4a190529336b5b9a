package com.solletix.core.models.cart

/** The cart as kept on the device: its lines in the order they were added. */
data class CartLocalState(val items: List<CartItemState>) {
    /** The device has one cart. */
    val identifier: String
        get() = "cart"

    companion object {
        /** Changes whenever the cart's lines change, so what was made for one version of the cart can be told apart. */
        @JvmStatic
        fun versionHash(localState: CartLocalState): Int = localState.hashCode()
    }
}
