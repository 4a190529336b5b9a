/*
 * Overrides only the height measure spec; FrameLayout measures the width and the children as
 * usual.
 */
package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/** A frame whose height follows its width: height = width / aspect ratio (none set: as measured). */
open class AspectFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Zero, the default, or any negative ratio means unset.
     */
    private var aspectRatio = 0f

    fun setAspectRatio(aspectRatio: Float) {
        this.aspectRatio = aspectRatio
        // Remeasures so the new ratio takes effect.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width 300 and ratio 1.5 give height 200, passed as EXACTLY.
        val height = (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).roundToInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
