/*
 * Subclassable androidx ViewPager with the view constructors; it overrides nothing.
 */
package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet

open class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.viewpager.widget.ViewPager(context, attrs)
