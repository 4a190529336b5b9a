package com.solletix.core.library.components.specs

/** Where a row's image comes from. */
sealed class ImageSpec {
    data class DrawableRes(val id: Int) : ImageSpec()
    data class DrawableChange(val change: com.solletix.core.viewmodels.helpers.DrawableChange) : ImageSpec()
}
