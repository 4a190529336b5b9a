package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet

/** A scroll view that can scroll extraBottomScrollSpace (px) past the end of its content. */
class NestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.core.widget.NestedScrollView(context, attrs) {

    var extraBottomScrollSpace: Int = 0
        set(value) {
            field = value
            clipToPadding = false
            setPadding(paddingLeft, paddingTop, paddingRight, value)
        }

    /** How far the content can scroll, in px. */
    val scrollRange: Int
        get() = getChildAt(0)?.let { maxOf(0, it.height + paddingBottom - (height - paddingTop)) } ?: 0
}
