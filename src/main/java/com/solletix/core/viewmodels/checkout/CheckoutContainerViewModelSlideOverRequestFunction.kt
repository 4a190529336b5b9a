/*
 * Casts an event to SlideOverEvent and returns its navigation request; any other event type throws
 * ClassCastException, so it belongs after a matching filter.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelSlideOverRequestFunction : Function<CheckoutContainerViewModel.Event, NavigationRequest> {
	override fun apply(event: CheckoutContainerViewModel.Event)
			= (event as CheckoutContainerViewModel.Event.SlideOverEvent).navigationRequest
}
