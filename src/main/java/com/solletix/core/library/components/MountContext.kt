package com.solletix.core.library.components

import android.view.View
import android.view.ViewGroup
import com.solletix.core.R
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.views.ComponentViewUtils

/** Where the components of one level of the tree are mounted: a parent view group. */
class MountContext private constructor(parent: ViewGroup) {
    @JvmField
    val viewManager = ViewManager(parent)

    fun childContextForSubview(view: View) = MountContext(view as ViewGroup)

    companion object {
        @JvmStatic
        fun rootContext(parent: ViewGroup) = MountContext(parent)
    }

    /**
     * Hands out the parent's child views in mount order. The first view from the current slot on
     * that was made for the same view class and last showed a component of the same class and
     * identifier is moved into the slot and reused, so the component can diff against it (rows
     * that come or go before it don't cost it its view); otherwise a new view is put in the slot.
     * Views this manager made that are left over after the last slot are removed by done().
     */
    class ViewManager(private val parent: ViewGroup) {
        private var position = 0

        fun viewForConfiguration(
            component: Component<*, *>,
            configuration: Component.ViewConfiguration,
            layoutParams: ViewGroup.LayoutParams
        ): View {
            val existing: View? = (position until parent.childCount).map(parent::getChildAt).firstOrNull {
                it.getTag(R.id.component_view_class) == configuration.viewClass &&
                    ComponentViewUtils.getComponent(it)?.let { shown -> shown.javaClass == component.javaClass && shown.identifier == component.identifier } != false
            }
            val view = if (existing != null) existing.also {
                if (parent.indexOfChild(it) != position) { parent.removeView(it); parent.addView(it, position) }
                it.layoutParams = layoutParams
            } else
                configuration.viewClass.create(parent.context).also {
                    it.setTag(R.id.component_view_class, configuration.viewClass)
                    parent.addView(it, position, layoutParams)
                }
            position++
            return view
        }

        fun done() {
            for (i in parent.childCount - 1 downTo position) {
                if (parent.getChildAt(i).getTag(R.id.component_view_class) != null) parent.removeViewAt(i)
            }
        }
    }
}
