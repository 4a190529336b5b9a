/*
 * Ignores the task progress and returns the checkout state unchanged, so a progress emission can
 * be combined with the state and pass only the state on.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.functions.BiFunction

class LatestStateSelector : BiFunction<TaskProgress<*, *>, CheckoutState, CheckoutState> {
    override fun apply(progress: TaskProgress<*, *>, state: CheckoutState): CheckoutState {
        return state
    }

}
