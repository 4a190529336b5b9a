/*
 * Wraps a checkout method code into a SelectMethod event whose selection carries that code and a
 * null option.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.SelectedCheckoutMethod
import io.reactivex.rxjava3.functions.Function

private object SelectMethodFromCode : Function<String, CheckoutSelectMethodViewModel.Event.SelectMethod> {
    override fun apply(t: String): CheckoutSelectMethodViewModel.Event.SelectMethod = CheckoutSelectMethodViewModel.Event.SelectMethod(
        SelectedCheckoutMethod(t, null)
    )
}
