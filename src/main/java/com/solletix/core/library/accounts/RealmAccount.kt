package com.solletix.core.library.accounts

import com.solletix.core.models.accounts.Account

/** An account made on the device (the dummy checkout's guest): the guest when its type is "guest". */
class RealmAccount(locale: String, type: String?) : Account(AccountId(type ?: locale), null, type == "guest", true, null, null) {
    private var cartId: String? = null

    fun setCartId(cartId: String) { this.cartId = cartId }
}
