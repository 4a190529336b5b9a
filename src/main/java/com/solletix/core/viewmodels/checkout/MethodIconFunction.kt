/*
 * Wraps an optional bitmap in a checkout overview IconSpec. It passes the value from valueOrNull
 * and false as the second argument.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap

import com.solletix.core.util.Optional

import io.reactivex.rxjava3.functions.Function

internal object MethodIconFunction : Function<Optional<Bitmap>, CheckoutOverviewViewModel.Companion.IconSpec> {
    override fun apply(bitmapOptional: Optional<Bitmap>): CheckoutOverviewViewModel.Companion.IconSpec {
        return CheckoutOverviewViewModel.Companion.IconSpec(bitmapOptional.valueOrNull, false)
    }
}
