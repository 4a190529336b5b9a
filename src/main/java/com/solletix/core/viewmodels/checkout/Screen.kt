/*
 * Lists the checkout's screens as a sealed hierarchy. Fixed screens are singleton objects, and
 * screens that need input carry it as data-class fields.
 */
package com.solletix.core.viewmodels.checkout

import android.os.Bundle

/** The screens of the native checkout; [name] is how analytics knows them. */
sealed class Screen(val name: String) {
    object LOADING : Screen("loading")
    object OVERVIEW : Screen("overview")
    object LOGIN : Screen("login")
    object SHIPPING_METHOD : Screen("shipping_method")
    object PAYMENT_METHOD : Screen("payment_method")
    /**
     * The handle may be null, and every screen of one kind reports the same analytics name
     * whatever its fields hold.
     */
    data class PASSWORD_RECOVERY(val handle: String?) : Screen("password_recovery")
    data class ADDRESSES(val scrollToShipping: Boolean, val showErrorsForUneditedFields: Boolean) : Screen("addresses")
    data class PICKUP_POINTS(val checkoutMethodCode: String, val fragmentReference: Bundle) : Screen("pickup_points")
}
