/*
 * Expands one select-method state into a stream that pairs that same state with each result info
 * it produces.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.ui.LoaderButton
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

private object StateAndResultInfo : Function<CheckoutSelectMethodViewModel.State, Observable<Pair<CheckoutSelectMethodViewModel.State, LoaderButton.ResultInfo>>> {
    /**
     * resultInfo() is called once per incoming state. If its observable emits nothing, no pair is
     * emitted for that state.
     */
    override fun apply(t: CheckoutSelectMethodViewModel.State): Observable<Pair<CheckoutSelectMethodViewModel.State, LoaderButton.ResultInfo>> = t.resultInfo().map { resultInfo -> t to resultInfo }
}
