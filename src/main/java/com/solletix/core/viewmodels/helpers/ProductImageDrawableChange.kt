/*
 * Pairs a product image drawable with its loading state for a view update, scaling with
 * centre-crop unless told otherwise.
 */
package com.solletix.core.viewmodels.helpers

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.solletix.core.library.api.ImageService

/** A change to a loading image, cropped to its view unless another scale type is given. */
class ProductImageDrawableChange @JvmOverloads constructor(
    val productImageDrawable: ImageService.ProductImageDrawable,
    val loadingState: ImageService.ProductImageDrawable.LoadingState,
    animated: Boolean,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) : DrawableChange(productImageDrawable, scaleType, animated) {

    /**
     * Narrows the base class's nullable getter to a non-null one that returns the product drawable
     * itself.
     */
    override val drawable: Drawable get() = productImageDrawable

    companion object {
        /**
         * Reads the drawable's loading state when called and stores it, so the change keeps the
         * state from that moment.
         */
        @JvmStatic
        fun create(drawable: ImageService.ProductImageDrawable, scaleType: ImageView.ScaleType, animated: Boolean) =
            ProductImageDrawableChange(drawable, drawable.loadingState, animated, scaleType)
    }
}
