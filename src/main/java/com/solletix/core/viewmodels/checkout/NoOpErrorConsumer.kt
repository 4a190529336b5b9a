/*
 * Swallows every throwable it receives, so errors are ignored.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
