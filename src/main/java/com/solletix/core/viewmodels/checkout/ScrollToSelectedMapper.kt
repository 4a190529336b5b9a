/*
 * Compares the previous and current selection states and returns either one component id to scroll
 * to or an empty Observable. A scroll needs a previous state, the same selected method in both
 * states, and an option list in the previous state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.components.specs.composite.CheckoutMethodRadioGroupComponent
import com.solletix.core.library.components.specs.composite.SelectedMethodDetails
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

// Emits the selected method's id when its option list collapses or an option gets selected
internal object ScrollToSelectedMapper :
    Function<
        Pair<CheckoutSelectMethodViewModel.State?, CheckoutSelectMethodViewModel.State>,
        Observable<String>> {
    override fun apply(
        t: Pair<CheckoutSelectMethodViewModel.State?, CheckoutSelectMethodViewModel.State>
    ): Observable<String> {
        val (previous, state) = t
        // The selected method is looked up in the current list by code. If it is no longer listed,
        // nothing is emitted.
        val selectedMethod = state.checkoutMethods.firstOrNull {
            it.code == state.selectedCheckoutMethod?.code
        }
        // Example: the previous state had an expanded List and the current state has a collapsed
        // List for the same method code, so the id is emitted. Reselecting a different method, or
        // having no previous state, yields empty. Reading isCollapsed on previous compiles only
        // because the earlier is-check smart-casts it.
        return if (
            previous != null
            && selectedMethod != null
            && previous.selectedMethodDetails is SelectedMethodDetails.Select.List
            && previous.selectedCheckoutMethod?.code == state.selectedCheckoutMethod?.code
            && (
                (
                    state.selectedMethodDetails is SelectedMethodDetails.Select.List
                    && !previous.selectedMethodDetails.isCollapsed
                    && state.selectedMethodDetails.isCollapsed
                )
                || state.selectedMethodDetails is SelectedMethodDetails.Select.Selected
            )
        ) {
            Observable.just(CheckoutMethodRadioGroupComponent.idForCheckoutMethod(selectedMethod))
        } else {
            Observable.empty()
        }
    }
}
