/*
 * Passes only SlideOverEvent events whose navigation request is an IntentNavigationRequest; the
 * smart cast after the first type check lets the second read navigationRequest.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelSlideOverIntentPredicate : Predicate<CheckoutContainerViewModel.Event> {
	override fun test(event: CheckoutContainerViewModel.Event)
			= event is CheckoutContainerViewModel.Event.SlideOverEvent &&
					event.navigationRequest is IntentNavigationRequest
}
