/*
 * Passes a select-method state only when its save progress equals DONE, and filters out every
 * other progress value.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

private object DoneSavingPredicate : Predicate<CheckoutSelectMethodViewModel.State> {
    override fun test(t: CheckoutSelectMethodViewModel.State): Boolean = t.saveProgress == CheckoutSelectMethodViewModel.SaveProgress.DONE
}
