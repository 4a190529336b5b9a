/*
 * On each state pair received, schedules a DelayedRestartRunnable wrapping this consumer to run
 * 1500 ms later on the current thread's Looper.
 */
package com.solletix.core.viewmodels.checkout

import android.os.Handler

import io.reactivex.rxjava3.functions.Consumer

internal class CheckoutContainerViewModelDelayedRestartConsumer(val viewModel: CheckoutContainerViewModel) :
		Consumer<Pair<CheckoutContainerViewModel.State, CheckoutContainerViewModel.State>> {
	override fun accept(pair: Pair<CheckoutContainerViewModel.State, CheckoutContainerViewModel.State>) {
		Handler().postDelayed(DelayedRestartRunnable(this), 1500)
	}
}
