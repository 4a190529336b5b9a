/*
 * Copies the billing state into the shipping state field while the user is on the billing state
 * field and shipping is set to follow billing. It emits one SettableField when every check passes
 * and an empty stream otherwise, using field keys given at construction.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.base.FormViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

private class CheckoutAddressesViewModelShippingFollowingBillingState2(
    private val billingStateKey: String,
    private val shippingStateKey: String
) : Function<Form<CheckoutAddressesForm.FormModel>.State, Observable<FormViewModel.SettableField>> {
    override fun apply(state: Form<CheckoutAddressesForm.FormModel>.State): Observable<FormViewModel.SettableField> {
        // Only acts while the billing state field has focus.
        if (state.focusedField == billingStateKey) {
            // A shipping state the user has already edited is left untouched.
            if (!state.fieldHasBeenEdited(shippingStateKey)) {
                if (state.rawShipToBilling() == true) {
                    // Equal values emit nothing: billing CA with shipping CA gives an empty
                    // stream, while billing NY with shipping CA emits shipping set to NY.
                    if (state.rawBillingState() != state.rawShippingState()) {
                        return Observable.just(
                            FormViewModel.SettableField(
                                shippingStateKey,
                                state.rawBillingState()
                            )
                        )
                    }
                }
            }
        }
        return Observable.empty()
    }
}
