package com.solletix.core.viewmodels.helpers

import android.widget.ImageView
import com.solletix.core.library.api.ImageService

/** A change to a loading image, cropped to its view. */
class ProductImageDrawableChange(
    val productImageDrawable: ImageService.ProductImageDrawable,
    val loadingState: ImageService.ProductImageDrawable.LoadingState,
    animated: Boolean
) : DrawableChange(productImageDrawable, ImageView.ScaleType.CENTER_CROP, animated)
