package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds a view pager (its first child) whose neighbouring pages show beside the current one;
 * touches anywhere in the container go to the pager.
 */
open class CenteringViewPagerContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pager = getChildAt(0) ?: return super.onTouchEvent(event)
        event.offsetLocation(-pager.left.toFloat(), -pager.top.toFloat())
        return pager.dispatchTouchEvent(event)
    }
}
