package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R

/** The app's toolbar; the theme styles it. */
open class Toolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.toolbarStyle) :
    androidx.appcompat.widget.Toolbar(context, attrs, defStyleAttr)
