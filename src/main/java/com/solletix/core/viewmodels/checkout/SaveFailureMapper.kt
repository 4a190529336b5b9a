/*
 * Maps any throwable, whatever its type, to a copy of the captured state with save progress set to
 * FAILURE. All other fields are kept.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal class SaveFailureMapper(
    private val state: CheckoutSelectMethodViewModel.State
) : Function<Throwable, CheckoutSelectMethodViewModel.State> {
    override fun apply(t: Throwable): CheckoutSelectMethodViewModel.State {
        return state.copy(saveProgress = CheckoutSelectMethodViewModel.SaveProgress.FAILURE)
    }
}
