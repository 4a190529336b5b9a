package com.solletix.core.viewmodels.checkout

/** Starts a new checkout session for the consumer's container when run. */
internal class DelayedRestartRunnable(private val consumer: CheckoutContainerViewModelDelayedRestartConsumer) : Runnable {
    override fun run() {
        consumer.viewModel.startNewSession()
    }
}
