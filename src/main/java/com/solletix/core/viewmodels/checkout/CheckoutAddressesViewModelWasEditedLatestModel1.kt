/*
 * Pulls the form model out of a form state and normalizes it, in the same way as the single-model
 * mapper, so both compared models have gone through normalized.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelWasEditedLatestModel1 :
    Function<Form<CheckoutAddressesForm.FormModel>.State, CheckoutAddressesForm.FormModel> {
    override fun apply(state: Form<CheckoutAddressesForm.FormModel>.State): CheckoutAddressesForm.FormModel {
        return state.formModel().normalized()
    }
}
