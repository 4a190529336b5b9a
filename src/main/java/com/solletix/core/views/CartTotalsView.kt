/*
 * Rebuilds every row from scratch on each rows emission; the returned Disposable stops further
 * rebuilds.
 */
package com.solletix.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.core.viewmodels.cart.CartTotalsViewModel
import io.reactivex.rxjava3.disposables.Disposable

/** The totals, one row each: the label at the start, the amount at the end. */
class CartTotalsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun bindViewModel(viewModel: CartTotalsViewModel): Disposable = viewModel.rows().subscribe { rows ->
        removeAllViews()
        rows.forEach { row ->
            addView(LinearLayout(context).apply {
                // Width 0 with weight 1 lets the label take all the space left over, pushing the
                // amount to the end of the row.
                addView(TextView(context).apply { setText(row.label) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(context).apply { text = row.amount; gravity = Gravity.END })
            })
        }
    }
}
