/*
 * As a combiner, discards the event and returns the Boolean tuple unchanged, letting each event
 * sample the latest tuple value.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.util.Tuple

import io.reactivex.rxjava3.functions.BiFunction

class CheckoutContainerViewModelWithLatestFromEventTuple
	: BiFunction<CheckoutContainerViewModel.Event,
	Tuple<Boolean, Boolean>,
	Tuple<Boolean, Boolean>> {
	override fun apply(event: CheckoutContainerViewModel.Event,
					   state: Tuple<Boolean, Boolean>) =
			state
}
