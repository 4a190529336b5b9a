/*
 * Matches a view by an optional type, a set of required style classes and an optional style id,
 * all read from the view's ThemingUtils style, and scores its specificity as a CSS selector would.
 * The nested builder gathers class and id names from string resources before building.
 */
package com.solletix.core.library.theming.selectors

import android.content.Context
import android.view.View
import com.solletix.core.library.theming.utils.ThemingUtils

/**
 * Matches a view of the given type (any if null) that has all the style classes and, if set, the
 * style id.
 */
class SimpleSelector<T>(
    @JvmField val viewClass: Class<out T>?,
    @JvmField val styleId: String?,
    @JvmField val styleClasses: Set<String>?
) : Selector<T>() {

    /**
     * Calling style() attaches a Style tag to every view tested, including views that do not
     * match; a null class set counts as empty and so requires nothing.
     */
    override fun matches(view: View): Boolean {
        val style = ThemingUtils.style(view)
        return (viewClass == null || viewClass.isInstance(view)) && style.classes.containsAll(styleClasses.orEmpty()) &&
            (styleId == null || styleId == style.id)
    }

    /**
     * E.g. a type, two classes and an id score 1 + 20 + 100 = 121.
     */
    override val specificity: Int =
        (if (styleId != null) 100 else 0) + 10 * styleClasses.orEmpty().size + (if (viewClass != null) 1 else 0)

    class Builder<T>(private val type: Class<out T>?) {
        // A set, so adding the same class twice adds nothing and does not raise specificity.
        private val classes = LinkedHashSet<String>()
        private var id: String? = null

        fun c(context: Context, vararg classIds: Int): Builder<T> = apply { classIds.forEach { classes += context.getString(it) } }

        fun c(context: Context, classIds: Array<Int>): Builder<T> = c(context, *classIds.toIntArray())

        // Adds the resource's string only when classId is non-null, and adds className in every
        // case.
        fun c(context: Context, classId: Int?, className: String): Builder<T> = apply { classId?.let { classes += context.getString(it) }; classes += className }

        fun id(context: Context, idId: Int): Builder<T> = apply { id = context.getString(idId) }

        fun build(): SimpleSelector<T> = SimpleSelector(type, id, classes.toSet())
    }
}
