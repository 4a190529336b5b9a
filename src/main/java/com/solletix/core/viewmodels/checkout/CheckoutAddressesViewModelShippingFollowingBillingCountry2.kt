/*
 * Copies the billing country into the shipping country field while the user is on the billing
 * country field and shipping is set to follow billing. It emits one SettableField when every check
 * passes and an empty stream otherwise, using field keys given at construction.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.base.FormViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

private class CheckoutAddressesViewModelShippingFollowingBillingCountry2(
    private val billingCountryKey: String,
    private val shippingCountryKey: String
) : Function<Form<CheckoutAddressesForm.FormModel>.State, Observable<FormViewModel.SettableField>> {
    override fun apply(state: Form<CheckoutAddressesForm.FormModel>.State): Observable<FormViewModel.SettableField> {
        // Only acts while the billing country field has focus.
        if (state.focusedField == billingCountryKey) {
            // A shipping country the user has already edited is left untouched.
            if (!state.fieldHasBeenEdited(shippingCountryKey)) {
                if (state.rawShipToBilling() == true) {
                    // Equal values emit nothing: billing US with shipping US gives an empty
                    // stream, while billing CA with shipping US emits shipping set to CA.
                    if (state.rawBillingCountry() != state.rawShippingCountry()) {
                        return Observable.just(
                            FormViewModel.SettableField(
                                shippingCountryKey,
                                state.rawBillingCountry()
                            )
                        )
                    }
                }
            }
        }
        return Observable.empty()
    }
}
