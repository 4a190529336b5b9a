/*
 * Merges the latest image results of several methods into one map from method code to bitmap. Each
 * array element is cast to an Optional pair, and empty results are skipped.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function

internal object BitmapMapCombiner : Function<Array<Any?>, HashMap<String, Bitmap>> {
    override fun apply(o: Array<Any?>): HashMap<String, Bitmap> {
        val imageMap = HashMap<String, Bitmap>()
        for (it in o) {
            val value = (it as Optional<Pair<String, Bitmap>>).valueOrNull
            if (value != null) {
                val (method, image) = value
                // When two entries share a code, the later array element overwrites the earlier
                // one.
                imageMap[method] = image
            }
        }
        return imageMap
    }
}
