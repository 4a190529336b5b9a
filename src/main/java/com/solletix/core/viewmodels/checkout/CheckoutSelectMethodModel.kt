/*
 * Gives a select-method screen its session and card-header string resource.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.NativeCheckoutSessionInterface

interface CheckoutSelectMethodModel {
    val session: NativeCheckoutSessionInterface
    val cardHeaderResource: Int
}
