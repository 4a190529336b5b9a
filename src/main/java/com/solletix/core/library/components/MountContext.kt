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
     * Hands out the parent's child views in mount order. The view at the current slot is reused
     * when it was made for the same view class and last showed a component of the same class, so
     * the component can diff against it; otherwise a new view replaces the one made there before. Views this
     * manager made that are left over after the last slot are removed by done().
     */
    class ViewManager(private val parent: ViewGroup) {
        private var position = 0

        fun viewForConfiguration(
            component: Component<*, *>,
            configuration: Component.ViewConfiguration,
            layoutParams: ViewGroup.LayoutParams
        ): View {
            val existing: View? = parent.getChildAt(position)
            val reusable = existing != null && existing.getTag(R.id.component_view_class) == configuration.viewClass &&
                ComponentViewUtils.getComponent(existing)?.let { it.javaClass == component.javaClass } != false
            val view = if (reusable) existing!!.also { it.layoutParams = layoutParams } else
                configuration.viewClass.create(parent.context).also {
                    if (existing?.getTag(R.id.component_view_class) != null) parent.removeViewAt(position)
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
