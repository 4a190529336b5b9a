/*
 * Wraps each state in a present Optional, matching the submitted-state parameter that
 * EffectiveErrorsCollector takes.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function

object SubmittedStateWrapper : Function<CheckoutState, Optional<CheckoutState>> {
    override fun apply(state: CheckoutState): Optional<CheckoutState> {
        return Optional.of(state)
    }
}
