package com.solletix.core.library.theming.selectors

import android.view.View

/**
 * Matches a view that the target selector matches and that has an ancestor the ancestor selector
 * matches.
 */
class HierarchySelector<T>(private val target: Selector<*>, private val ancestor: Selector<*>) : Selector<T>() {

    override fun matches(view: View): Boolean =
        target.matches(view) && generateSequence(view.parent as? View) { it.parent as? View }.any { ancestor.matches(it) }

    override val specificity: Int = target.specificity + ancestor.specificity
}
