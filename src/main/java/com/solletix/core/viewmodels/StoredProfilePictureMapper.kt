/*
 * Turns a stored profile bitmap drawable into an optional DrawableChange that uses CENTER_CROP,
 * with true as its third argument.
 */
package com.solletix.core.viewmodels

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.DrawableChange
import io.reactivex.rxjava3.functions.Function

internal object StoredProfilePictureMapper : Function<Optional<BitmapDrawable>, Optional<DrawableChange>> {
    override fun apply(t: Optional<BitmapDrawable>): Optional<DrawableChange> {
        // An empty optional and a drawable without a bitmap both give an empty result, so get()
        // runs only when a value is present.
        return if (t.valueOrNull?.bitmap != null) {
            Optional.of(DrawableChange(t.get(), ImageView.ScaleType.CENTER_CROP, true))
        } else {
            Optional.empty()
        }
    }
}
