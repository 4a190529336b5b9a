/*
 * As a combiner, ignores the event and returns the state unchanged, so each event just samples the
 * latest state.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.BiFunction

class CheckoutContainerViewModelWithLatestFromEventState
	: BiFunction<CheckoutContainerViewModel.Event,
	CheckoutContainerViewModel.State,
	CheckoutContainerViewModel.State> {
	override fun apply(event: CheckoutContainerViewModel.Event,
					   state: CheckoutContainerViewModel.State) =
			state
}
