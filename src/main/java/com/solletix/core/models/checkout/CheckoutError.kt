package com.solletix.core.models.checkout

/** Why the checkout could not be loaded or changed. */
class CheckoutError(val cause: Throwable) {
    companion object {
        fun fromThrowable(throwable: Throwable) = CheckoutError(throwable)
    }
}
