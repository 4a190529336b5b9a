/*
 * Reads the title's typography from the first TextView found among the toolbar's children. When no
 * such child exists, each getter returns a default: spacing 0, multiplier 1 and no typeface.
 */
package com.solletix.core.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.R

/** The app's toolbar; the theme styles it. */
open class Toolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.toolbarStyle) :
    androidx.appcompat.widget.Toolbar(context, attrs, defStyleAttr) {

    /** The title's text view, once a title is set. */
    private val titleView: TextView?
        get() = (0 until childCount).map(::getChildAt).filterIsInstance<TextView>().firstOrNull()

    /**
     * Each call searches the children again, so a title view added later is picked up.
     */
    fun getTitleTextLetterSpacing(): Float = titleView?.letterSpacing ?: 0f

    fun getTitleTextLineSpacingExtra(): Float = titleView?.lineSpacingExtra ?: 0f

    fun getTitleTextLineSpacingMultiplier(): Float = titleView?.lineSpacingMultiplier ?: 1f

    fun getTitleTypeface(): Typeface? = titleView?.typeface
}
