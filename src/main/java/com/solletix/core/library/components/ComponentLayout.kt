/*
 * Describes a component's size and spacing in dp and applies it to Android views.
 * marginLayoutParams gives width, height and margins for the parent, and apply sets the rest on
 * the view itself. A builder assembles a layout one property at a time through copies. Values of 0
 * or below pass through unconverted, so layout-param constants stay intact.
 */
package com.solletix.core.library.components

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.solletix.core.views.util.ViewUtils

/**
 * MATCH_PARENT and WRAP_CONTENT are negative, which px relies on to leave them unchanged.
 */
private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Size and spacing of a component's view. Sizes above 0, paddings, margins, minimum height,
 * elevation and hit-area growth are in dp; padding and margin are (left, top, right, bottom).
 */
data class ComponentLayout(
    val width: Int = WRAP,
    val height: Int = WRAP,
    @JvmField val gravity: Int = -1,
    val padding: IntArray? = null,
    val margin: IntArray? = null,
    val weight: Float = 0f,
    val minimumHeight: Int? = null,
    val elevation: Float? = null,
    val growHitArea: Int? = null
) {
    /**
     * Only width, height and margins go into these params; gravity and weight are not applied
     * here.
     */
    fun marginLayoutParams(): ViewGroup.MarginLayoutParams =
        ViewGroup.MarginLayoutParams(px(width), px(height)).apply {
            // Margins need four entries; a shorter array throws when indexed.
            margin?.let { setMargins(px(it[0]), px(it[1]), px(it[2]), px(it[3])) }
        }

    /** Applies padding, minimum height, elevation and hit area; a padding the old layout set is reset. */
    fun apply(view: View, old: ComponentLayout?) {
        // Data class equality compares IntArray fields by reference. Two layouts with equal but
        // separate padding arrays are therefore not equal, and apply still runs.
        if (this == old) return
        (padding ?: old?.padding?.let { IntArray(4) })?.let { view.setPadding(px(it[0]), px(it[1]), px(it[2]), px(it[3])) }
        // An unset minimum height, elevation or hit area keeps whatever the view had, even when
        // the old layout set it; only padding is reset to zeros.
        minimumHeight?.let { view.minimumHeight = ViewUtils.dpToPx(it) }
        elevation?.let { ViewCompat.setElevation(view, ViewUtils.dpToPxF(it)) }
        growHitArea?.let { ViewUtils.growHitArea(view, ViewUtils.dpToPx(it)) }
    }

    fun withPadding(padding: IntArray): ComponentLayout = copy(padding = padding)

    /**
     * 0 and negatives pass through: -1 (MATCH) stays -1, while 8 becomes 8 dp converted to pixels.
     */
    private fun px(dp: Int) = if (dp > 0) ViewUtils.dpToPx(dp) else dp

    companion object {
        @JvmStatic
        fun b() = ComponentLayoutBuilder()

        @JvmField
        val WRAP_CONTENT = ComponentLayout()
        @JvmField
        val MATCH_PARENT = ComponentLayout(MATCH, MATCH)
        @JvmField
        val LINE = ComponentLayout(MATCH, WRAP)
        /**
         * HEADER is full width with 16 dp on each side, no top padding and 8 dp below; FOOTER
         * drops the bottom padding.
         */
        @JvmField
        val HEADER = LINE.copy(padding = intArrayOf(16, 0, 16, 8))
        @JvmField
        val FOOTER = LINE.copy(padding = intArrayOf(16, 0, 16, 0))
    }
}

class ComponentLayoutBuilder {
    private var layout = ComponentLayout()

    /**
     * Each setter replaces the held layout with a changed copy and returns the builder for
     * chaining; build returns the current value.
     */
    private fun set(change: ComponentLayout.() -> ComponentLayout) = apply { layout = layout.change() }

    fun setWidth(width: Int) = set { copy(width = width) }
    fun setHeight(height: Int) = set { copy(height = height) }
    fun setWidthMatchParent() = setWidth(MATCH)
    fun setHeightMatchParent() = setHeight(MATCH)
    fun setWidthWrapContent() = setWidth(WRAP)
    fun setHeightWrapContent() = setHeight(WRAP)
    /**
     * The two-value forms expand to left = right = horizontal and top = bottom = vertical.
     */
    fun setPadding(horizontal: Int, vertical: Int) = setPadding(horizontal, vertical, horizontal, vertical)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = set { copy(padding = intArrayOf(left, top, right, bottom)) }
    fun setMargins(horizontal: Int, vertical: Int) = setMargins(horizontal, vertical, horizontal, vertical)
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = set { copy(margin = intArrayOf(left, top, right, bottom)) }
    fun setGravity(gravity: Int) = set { copy(gravity = gravity) }
    fun setWeight(weight: Float) = set { copy(weight = weight) }
    fun setMinimumHeight(minimumHeight: Int) = set { copy(minimumHeight = minimumHeight) }
    fun setElevation(elevation: Float) = set { copy(elevation = elevation) }
    fun setGrowHitArea(size: Int) = set { copy(growHitArea = size) }
    fun build() = layout
}
