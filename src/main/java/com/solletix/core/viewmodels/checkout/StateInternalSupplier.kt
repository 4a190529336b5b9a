/*
 * Builds the checkout state stream on demand. Each get call creates a fresh state reference set to
 * Loading, emits Loading first, merges public and internal events, reports them to analytics, then
 * reduces each event against the stored state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

import kotlin.jvm.internal.Ref

internal class StateInternalSupplier(
    val viewModel: CheckoutContainerViewModel
) : Supplier<ObservableSource<State>> {
    override fun get(): Observable<State> {
        val currentState = Ref.ObjectRef<State>().apply { element = State.Loading }
        return viewModel.events.mergeWith(viewModel.internalEvents)
            .doOnNext(AnalyticsEventConsumer(this))
            .map(CurrentStateWithEventMapper(currentState))
            .map(StateTransitionMapper(this, currentState))
            .startWithItem(currentState.element)
    }
}
