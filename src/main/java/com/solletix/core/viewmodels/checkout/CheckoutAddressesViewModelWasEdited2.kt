/*
 * Reports an edit when the initial and latest form models differ by the models' equals; equal
 * models give false, any difference gives true.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.BiFunction

private object CheckoutAddressesViewModelWasEdited2 :
    BiFunction<CheckoutAddressesForm.FormModel, CheckoutAddressesForm.FormModel, Boolean> {
    override fun apply(
        initial: CheckoutAddressesForm.FormModel,
        latest: CheckoutAddressesForm.FormModel
    ): Boolean {
        return initial != latest
    }
}
