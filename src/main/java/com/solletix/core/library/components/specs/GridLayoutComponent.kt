/*
 * Arranges child components in a GridLayout with a set column count (2 by default), filling it row
 * by row. update reapplies the column count to the view when needed. childComponentLayoutParams
 * works out each child's GridLayout params from the child's index in items. A child gets a 12dp
 * gap to its left unless it is in the first column, and a 12dp gap above unless it is in the first
 * row. Zero width with weight 1 makes the cells in a row share the width equally.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/**
 * Grid Layout Component
 */
class GridLayoutComponent(
    layout: ComponentLayout,
    val items: Array<Component<*, *>>,
    val columnCount: Int = 2,
    themingSelector: Function<Context, SimpleSelector<out View>>?
) : Component<GridLayoutComponent, GridLayout>(
    ViewConfiguration(ComponentViewClass.GRID_LAYOUT),
    layout,
    themingSelector
) {
    /**
     * The column count is reapplied only on first render, when the item array differs element by
     * element, or when the column count differs.
     */
    override fun update(view: GridLayout, previousSpec: GridLayoutComponent?): Disposable? {
        if (previousSpec == null || !previousSpec.items.contentEquals(this.items) ||
            previousSpec.columnCount != this.columnCount) {
            view.columnCount = columnCount
            // Setting the layout params back onto the view makes it request a new layout, so the
            // new column count takes effect.
            view.layoutParams = view.layoutParams
        }

        return null
    }

    override fun getChildren(): Array<Component<*, *>> {
        return this.items
    }

    override fun childComponentLayoutParams(component: Component<*, *>): ViewGroup.LayoutParams {
        return paramsForChild(component, ViewUtils.dpToPx(12f))
    }

    private fun paramsForChild(component: Component<*, *>, betweenCellMarginPixels: Int): GridLayout.LayoutParams {
        val params = GridLayout.LayoutParams(component.layout.marginLayoutParams())
        // indexOf compares with equals and returns the first match, so duplicate items all get the
        // first one's position; a component not in items keeps only its own layout margins.
        val index = items.indexOf(component)
        if (index == -1) {
            return params
        }

        // With columnCount 2, index 3 gives position 1: the second column of the second row, with
        // a 12dp gap on the left and on top.
        val positionInRow = index % columnCount

        // This replaces the left and top margins copied from the component layout and sets the
        // right and bottom margins to zero.
        params.setMargins(
            if (positionInRow == 0) 0 else betweenCellMarginPixels,
            if(index < columnCount) 0 else betweenCellMarginPixels,
            0,
            0
        )

        // Zero width plus the column weight below lets GridLayout size the cell from the weight
        // alone.
        params.width = 0
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        // A last item alone at the start of its row spans every column; for example, the fifth of
        // 5 items with 2 columns gets span 2.
        params.columnSpec = GridLayout.spec(
            GridLayout.UNDEFINED, if (positionInRow == 0 && index == items.size-1) columnCount else 1, 1f)
        params.setGravity(Gravity.FILL_HORIZONTAL)

        return params
    }
}
