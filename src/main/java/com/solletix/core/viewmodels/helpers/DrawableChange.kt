package com.solletix.core.viewmodels.helpers

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** A drawable for an image view, how to scale it, and whether to animate to it. */
open class DrawableChange(drawable: Drawable?, @JvmField val scaleType: ImageView.ScaleType, animated: Boolean) :
    Change<Drawable?>(drawable, animated) {

    open val drawable: Drawable? get() = value

    companion object {
        @JvmStatic
        fun create(drawable: Drawable?, scaleType: ImageView.ScaleType, animated: Boolean) = DrawableChange(drawable, scaleType, animated)

        @JvmStatic
        fun create(change: DrawableChange) = DrawableChange(change.value, change.scaleType, change.animated)
    }
}
