/*
 * Reads the raw KEY_SHIP_TO_BILLING value from the form state and wraps it as an Optional Boolean.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form
import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelScrollChangesValue1 :
    Function<Form<CheckoutAddressesForm.FormModel>.State, Optional<Boolean>> {
    override fun apply(state: Form<CheckoutAddressesForm.FormModel>.State): Optional<Boolean> {
        val raw = state.rawValues["KEY_SHIP_TO_BILLING"]
        // The safe cast turns a missing key or a value of another type into an empty Optional
        // instead of throwing.
        return Optional.ofNullable(raw as? Boolean)
    }
}
