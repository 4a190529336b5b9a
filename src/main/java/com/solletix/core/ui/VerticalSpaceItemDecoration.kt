/*
 * The last item, at adapter position itemCount − 1, gets no gap below it. The float space is
 * truncated, so 8.9 gives 8 px.
 */
package com.solletix.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [space] pixels below every item but the last. */
class VerticalSpaceItemDecoration(private val space: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = space.toInt()
    }
}
