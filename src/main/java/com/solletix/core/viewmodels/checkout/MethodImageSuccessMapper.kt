/*
 * Maps a loaded bitmap to an Optional that pairs it with the method's code, or to an empty
 * Optional when the bitmap is null. It implements RxJava 1's Func1 because it is applied before
 * the stream is converted to RxJava 3.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.util.Optional
import rx.functions.Func1

internal class MethodImageSuccessMapper(
    private val method: CheckoutMethod<out CheckoutMethodOptions>,
    private val imageFunction: MethodImagesFunction
) : Func1<Bitmap?, Optional<Pair<String, Bitmap>>> {
    override fun call(bitmap: Bitmap?): Optional<Pair<String, Bitmap>> {
        return if (bitmap != null) {
            Optional.of(Pair(method.code, bitmap))
        } else {
            Optional.empty()
        }
    }
}
