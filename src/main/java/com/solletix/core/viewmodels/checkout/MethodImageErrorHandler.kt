/*
 * Recovers from a failed method image load by reporting the error as non-fatal and substituting an
 * empty result. The combined image stream therefore keeps its slot filled instead of failing.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function

internal class MethodImageErrorHandler(
    private val method: CheckoutMethod<out CheckoutMethodOptions>,
    private val imageFunction: MethodImagesFunction
) : Function<Throwable, Optional<Pair<String, Bitmap>>> {
    override fun apply(t: Throwable): Optional<Pair<String, Bitmap>> {
        // The crash reporter is reached through the view model dependencies of the owning
        // MethodImagesFunction.
        imageFunction.model.dependencies.crashReporter.reportNonFatal(t)
        return Optional.empty()
    }
}
