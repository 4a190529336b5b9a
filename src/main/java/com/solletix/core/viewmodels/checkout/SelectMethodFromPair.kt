/*
 * Builds a SelectMethod event from a pair of strings, using the first as the method code and the
 * second as the selected option.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.models.checkout.SelectedCheckoutMethodOption
import io.reactivex.rxjava3.functions.Function

private object SelectMethodFromPair : Function<Pair<String, String>, CheckoutSelectMethodViewModel.Event.SelectMethod> {
    /**
     * The option is always present here, built from whatever second string arrives, unlike the
     * code-only mappings.
     */
    override fun apply(t: Pair<String, String>): CheckoutSelectMethodViewModel.Event.SelectMethod = CheckoutSelectMethodViewModel.Event.SelectMethod(
        SelectedCheckoutMethod(t.first, SelectedCheckoutMethodOption(t.second))
    )
}
