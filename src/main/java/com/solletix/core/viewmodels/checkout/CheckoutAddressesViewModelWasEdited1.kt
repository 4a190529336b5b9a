/*
 * Maps each form model to the result of its own normalized method, producing the model used on one
 * side of the edit comparison.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

private object CheckoutAddressesViewModelWasEdited1 :
    Function<CheckoutAddressesForm.FormModel, CheckoutAddressesForm.FormModel> {
    override fun apply(model: CheckoutAddressesForm.FormModel): CheckoutAddressesForm.FormModel {
        return model.normalized()
    }
}
