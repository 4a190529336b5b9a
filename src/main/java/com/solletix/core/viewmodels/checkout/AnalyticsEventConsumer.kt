/*
 * Forwards each checkout event to the view model's analytics dependency as a side effect, leaving
 * the event stream unchanged.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.Event

import io.reactivex.rxjava3.functions.Consumer

internal class AnalyticsEventConsumer(
    private val owner: StateInternalSupplier
) : Consumer<Event> {
    override fun accept(event: Event) {
        owner.viewModel.dependencies.analytics.containerDidReceive(event)
    }
}
