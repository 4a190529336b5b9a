package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A thin line; the theme colours it. */
class DividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
