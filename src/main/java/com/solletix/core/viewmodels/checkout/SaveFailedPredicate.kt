/*
 * Passes only states whose save progress is FAILURE, so a stream can react to failed saves.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object SaveFailedPredicate : Predicate<CheckoutSelectMethodViewModel.State> {
    override fun test(
        t: CheckoutSelectMethodViewModel.State
    ): Boolean = t.saveProgress == CheckoutSelectMethodViewModel.SaveProgress.FAILURE
}
