package com.solletix.core.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet

/** A button with an optional icon before its text, which can be rotated. */
open class IconButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private var icon: Drawable? = null
    private var iconRotation = 0f
    private var baseLineAlignEnabled = true
    private var iconVisibleInDisabledState = false

    fun setIcon(icon: Drawable?) {
        this.icon = icon
        showIcon(shownIcon())
    }

    /** Whether the icon still shows while the button is disabled (by default it hides). */
    fun setIconVisibleInDisabledState(visible: Boolean) {
        iconVisibleInDisabledState = visible
        showIcon(shownIcon())
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        showIcon(shownIcon())
    }

    fun setIconRotation(rotation: Float) {
        iconRotation = rotation
        showIcon(shownIcon())
    }

    /** Whether the button takes part in baseline alignment within its parent. */
    fun setBaseLineAlignEnabled(enabled: Boolean) {
        baseLineAlignEnabled = enabled
        requestLayout()
    }

    override fun getBaseline(): Int = if (baseLineAlignEnabled) super.getBaseline() else -1

    protected fun shownIcon(): Drawable? = icon?.takeIf { isEnabled || iconVisibleInDisabledState }?.let {
        if (iconRotation == 0f) it else RotateDrawable().apply {
            drawable = it
            fromDegrees = iconRotation
            toDegrees = iconRotation
        }
    }

    protected fun showIcon(drawable: Drawable?) = setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}
