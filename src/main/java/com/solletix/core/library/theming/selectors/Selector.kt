package com.solletix.core.library.theming.selectors

import android.view.View

/**
 * Picks the views a theming rule applies to. T only names what the rule's declaration expects.
 * Specificity counts as in CSS: an id 100, each style class 10, a view type 1.
 */
abstract class Selector<T> {
    abstract fun matches(view: View): Boolean

    abstract val specificity: Int

    object Builder {
        @JvmStatic
        fun sel(): SimpleSelector.Builder<View> = SimpleSelector.Builder(null)

        @JvmStatic
        @JvmName("selOf")
        fun <T> sel(): SimpleSelector.Builder<T> = SimpleSelector.Builder(null)

        @JvmStatic
        fun <V : View> sel(type: Class<V>): SimpleSelector.Builder<V> = SimpleSelector.Builder(type)
    }
}
