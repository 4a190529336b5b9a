/*
 * Lists pick-up point view models as plain text rows built in code, each showing the point's
 * title; the base RecyclerViewAdapter supplies the items, the binding and the tap positions.
 */
package com.solletix.core.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.viewmodels.checkout.PickUpPointItemViewModel
import rx.Subscription
import rx.subscriptions.Subscriptions

/** The pick-up points found, one row with the point's name each. */
class PickupPointAdapter(private val context: Context) : RecyclerViewAdapter<PickUpPointItemViewModel, TextView>() {
    override fun doOnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<PickUpPointItemViewModel, TextView> {
        // 16 dp in pixels: at density 2.0 that is 16 × 2 = 32 px on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val row = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        }
        return object : ViewHolder<PickUpPointItemViewModel, TextView>(row) {
            override fun bindViewModel(): Subscription {
                // The title is set once, so the binding has nothing to end.
                getItemView().text = model.title
                return Subscriptions.empty()
            }
        }
    }
}
