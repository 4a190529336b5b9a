package com.solletix.core.viewmodels.helpers

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** A (loaded) drawable for an image view, and how to scale it. */
data class DrawableChange(val drawable: Drawable?, val scaleType: ImageView.ScaleType)
