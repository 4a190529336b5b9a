package com.solletix.core.views

import android.content.Context
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

/** The placeholder a product shows while it loads, shimmering. */
class ProductSkeletonView(context: Context) : ShimmerFrameLayout(context) {
    companion object {
        /** The shimmer that loading placeholders run. */
        @JvmField
        val DEFAULT_SHIMMER: Shimmer = Shimmer.AlphaHighlightBuilder().setAutoStart(true).build()
    }
}
