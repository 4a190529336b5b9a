/*
 * Pairs each event with the state held in a shared reference, which StateTransitionMapper
 * overwrites after every transition, so each event is reduced against the latest state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.Event

import io.reactivex.rxjava3.functions.Function

import kotlin.jvm.internal.Ref

internal class CurrentStateWithEventMapper(
    private val currentState: Ref.ObjectRef<CheckoutContainerViewModel.State>
) : Function<Event, Pair<CheckoutContainerViewModel.State, Event>> {
    override fun apply(event: Event): Pair<CheckoutContainerViewModel.State, Event> =
        currentState.element to event
}
