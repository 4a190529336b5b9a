/*
 * Takes the addresses, email, custom fields, chosen shipping and payment methods and terms opt-in
 * from a checkout state. Each property is read once when the object is built, so a later change of
 * the state's checkout does not reach it.
 */
package com.solletix.core.models.accounts

import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.models.checkout.SelectedCheckoutMethod

/** The choices of an account's last checkout, offered again in its next one. */
class NativeCheckoutPreferenceData(state: CheckoutState) {
    val addresses: Addresses? = state.checkout.addresses
    val email: String? = state.checkout.email
    val custom: Map<String, Any>? = state.checkout.custom
    val selectedShippingMethod: SelectedCheckoutMethod? = state.checkout.selectedShippingMethod
    val selectedPaymentMethod: SelectedCheckoutMethod? = state.checkout.selectedPaymentMethod
    val termsAndConditionsOptIn: Boolean = state.termsAndConditionsOptIn
}
