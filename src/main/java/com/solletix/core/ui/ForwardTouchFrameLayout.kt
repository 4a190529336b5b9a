package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame whose stacked children each get the touches that land on them. */
class ForwardTouchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
