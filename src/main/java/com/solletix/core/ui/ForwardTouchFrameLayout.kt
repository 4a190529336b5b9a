package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

/**
 * A frame whose stacked children each get the touches that land on them. The first child is the
 * content; a child after it with no gravity of its own sits at the bottom, over the content.
 */
class ForwardTouchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 1 until childCount) (getChildAt(i).layoutParams as LayoutParams).apply { if (gravity == -1) gravity = Gravity.BOTTOM }
        super.onLayout(changed, left, top, right, bottom)
    }
}
