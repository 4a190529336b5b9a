/*
 * Extracts the error, which may be null, from an address form state, so a stream can follow form
 * errors.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Error
import com.solletix.core.library.forms.Form
import io.reactivex.rxjava3.functions.Function

object FormErrorSelector : Function<Form<CheckoutAddressesForm.FormModel>.State, Error?> {
    override fun apply(state: Form<CheckoutAddressesForm.FormModel>.State): Error? {
        return state.error
    }
}
