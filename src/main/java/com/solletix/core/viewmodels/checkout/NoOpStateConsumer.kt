/*
 * Accepts each checkout state and does nothing, for subscriptions that need no handler.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import io.reactivex.rxjava3.functions.Consumer

object NoOpStateConsumer : Consumer<CheckoutState> {
    override fun accept(state: CheckoutState) {
    }
}
