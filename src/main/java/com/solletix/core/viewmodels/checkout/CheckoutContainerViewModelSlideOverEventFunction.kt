/*
 * Wraps each navigation request in a SlideOverEvent, so requests can be emitted on a stream typed
 * as container events.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelSlideOverEventFunction : Function<NavigationRequest, CheckoutContainerViewModel.Event.SlideOverEvent> {
	override fun apply(request: NavigationRequest) =
			CheckoutContainerViewModel.Event.SlideOverEvent(request)
}
