/*
 * Maps every input, of any type, to an empty optional string, ignoring the value.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Function

internal object FocusRequestsBackgroundFunction : Function<Any, Optional<String>> {
    override fun apply(o: Any): Optional<String> {
        return Optional.empty()
    }
}
