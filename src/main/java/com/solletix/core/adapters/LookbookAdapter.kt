/*
 * Shows lookbook looks in a list: each row is inflated from the lookbook_item layout as a
 * LookItemView and stretched to full width when it is attached. Its holder binds the row's view
 * model to the view and turns the RxJava 3 disposable into an RxJava 1 Subscription, the type the
 * base adapter works with.
 */
package com.solletix.core.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solletix.core.R
import com.solletix.core.viewmodels.lookbooks.LookItemViewModelInterface
import com.solletix.core.views.lookbooks.LookItemView
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import rx.Subscription

class LookbookAdapter : RecyclerViewAdapter<LookItemViewModelInterface, LookItemView>() {

    override fun doOnCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder<LookItemViewModelInterface, LookItemView> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lookbook_item, parent, false) as LookItemView

        return LookTileViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder<LookItemViewModelInterface, LookItemView>) {
        super.onViewAttachedToWindow(holder)

        val lp = holder.getItemView().layoutParams
        // The width is checked first, so layoutParams is only reassigned when the value actually
        // changes. Reassigning it is what makes the view pick up the new width.
        if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.getItemView().layoutParams = lp
        }
    }

    class LookTileViewHolder(itemView: LookItemView) :
        RecyclerViewAdapter.ViewHolder<LookItemViewModelInterface, LookItemView>(
            itemView
        ) {
        override fun bindViewModel(): Subscription {
            // The binding returns a disposable. Wrapping it here means that when the base adapter
            // unsubscribes, the view binding is disposed too.
            return RxJavaInterop.toV1Subscription(getItemView().bindViewModel(model))
        }
    }
}
