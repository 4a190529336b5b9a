/*
 * Turns a checkout state into a settable form field keyed "key_terms_and_conditions", whose value
 * is the state's terms-and-conditions opt-in, so the form mirrors that flag.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.viewmodels.base.FormViewModel

import io.reactivex.rxjava3.functions.Function

internal object FieldValueChangesFunction : Function<CheckoutState, FormViewModel.SettableField> {
    override fun apply(
        checkoutState: CheckoutState,
        ): FormViewModel.SettableField {
        return FormViewModel.SettableField(
            "key_terms_and_conditions",
            checkoutState.termsAndConditionsOptIn
        )
    }
}
