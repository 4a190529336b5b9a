/*
 * Checks a previous/next state pair and passes only when the new state is a ShowingOverlay that
 * triggers a delayed restart and whose overlay differs from the previous state's, so a repeated
 * equal overlay fails.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Predicate

internal object CheckoutContainerViewModelOverlayRestartPredicate :
		Predicate<Pair<CheckoutContainerViewModel.State, CheckoutContainerViewModel.State>> {
	override fun test(pair: Pair<CheckoutContainerViewModel.State, CheckoutContainerViewModel.State>)
			= pair.second.let {
		it is CheckoutContainerViewModel.State.ShowingOverlay &&
				it.triggersDelayedRestart() &&
				!it.overlayEquals(pair.first)
	}
}
