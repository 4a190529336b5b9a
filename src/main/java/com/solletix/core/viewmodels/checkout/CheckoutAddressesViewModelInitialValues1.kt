/*
 * Builds the form's starting field values from a loaded model: each field id in the form gets its
 * value from the model, and missing shipping country or state codes fall back to the billing ones.
 * The collected fields are then emitted one at a time in list order.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.base.FormViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

private object CheckoutAddressesViewModelInitialValues1 :
    BiFunction<CheckoutAddressesForm.FormModel, Form<CheckoutAddressesForm.FormModel>.State, Observable<FormViewModel.SettableField>> {
    override fun apply(
        formModel: CheckoutAddressesForm.FormModel,
        state: Form<CheckoutAddressesForm.FormModel>.State
    ): Observable<FormViewModel.SettableField> {
        // One SettableField per form field id, in allFieldIds order; the list is mutable so the
        // shipping fallbacks can be appended afterwards.
        val initialValues = state.form.allFieldIds.map { FormViewModel.SettableField(it, formModel.valueForKey(it)) }
            .toMutableList()

        // Both a null shipping block and a null shipping country reach this branch; if the same id
        // is also among allFieldIds, this billing entry comes later in the stream.
        if (formModel.shipping?.countryCode == null) {
            initialValues.add(
                FormViewModel.SettableField(
                    "shipping_countryCode",
                    formModel.billing.countryCode
                )
            )
        }
        // Same fallback for the state code, checked on its own, so a shipping block with a country
        // but no state still gets only the billing state.
        if (formModel.shipping?.stateCode == null) {
            initialValues.add(
                FormViewModel.SettableField(
                    "shipping_stateCode",
                    formModel.billing.stateCode
                )
            )
        }
        // Emits the entries in list order and then completes.
        return Observable.fromIterable(initialValues)
    }
}
