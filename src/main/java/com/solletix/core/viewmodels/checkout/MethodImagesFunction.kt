/*
 * Turns a selection state into a stream of maps from method code to bitmap. For each method with
 * an image URL it starts a load, converts it to RxJava 3 and swaps failures for empty results. It
 * then merges the latest results of all loads through BitmapMapCombiner.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class MethodImagesFunction(val model: CheckoutSelectMethodViewModel<*>) :
    Function<CheckoutSelectMethodViewModel.State, Observable<Map<String, Bitmap>>> {
    override fun apply(state: CheckoutSelectMethodViewModel.State): Observable<Map<String, Bitmap>> {
        val list = mutableListOf<Observable<Optional<Pair<String, Bitmap>>>>()
        for (method in state.checkoutMethods) {
            val imageUrl = method.imageUrl
            // Methods without an image URL never get an entry in the map.
            if (imageUrl != null) {
                list.add(
                    model.dependencies.imageService.simpleBitmap(imageUrl)
                        .map(MethodImageSuccessMapper(method, this))
                        .toV3Observable()
                        .onErrorReturn(MethodImageErrorHandler(method, this))
                )
            }
        }
        // combineLatest emits only after every load has produced a value. With no image URLs the
        // list is empty, so the stream completes without emitting any map.
        return Observable.combineLatest(list, BitmapMapCombiner)
    }
}
