/*
 * Lays out three TextViews in a horizontal row and wires them to a TextToolbarViewModel.
 * bindViewModel subscribes each view property to its stream and passes each button's clicks to
 * that button's view model. Disposing the returned CompositeDisposable ends all of these
 * subscriptions together.
 */
package com.solletix.core.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import com.solletix.core.viewmodels.base.TextToolbarViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** A toolbar of a title between a left (text or icon) and a right text button, shown as its view model says. */
class TextToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val leftButton = TextView(context)
    val titleView = TextView(context)
    val rightButton = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp converted to pixels, for example 32 px at density 2.0; the Int cast truncates any
        // fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        titleView.gravity = Gravity.CENTER
        addView(leftButton)
        // Width 0 with weight 1 makes the title fill the space between the two buttons, and its
        // centre gravity centres the text within that space.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightButton)
    }

    fun bindViewModel(viewModel: TextToolbarViewModel): Disposable {
        val left = viewModel.leftButtonViewModel
        val right = viewModel.rightButtonViewModel
        // INVISIBLE rather than GONE keeps a hidden button's width, so the title does not shift.
        // An empty text or icon clears that text or icon, and any present style class makes the
        // right button bold.
        return CompositeDisposable(
            viewModel.title.subscribe { titleView.text = it },
            left.text.subscribe { leftButton.text = it.valueOrNull },
            left.icon.subscribe { leftButton.setCompoundDrawablesWithIntrinsicBounds(it.valueOrNull, null, null, null) },
            left.isVisible.subscribe { leftButton.visibility = if (it) VISIBLE else INVISIBLE },
            left.bind(leftButton.clicks()),
            right.text.subscribe { rightButton.text = it.valueOrNull },
            right.isEnabled.subscribe { rightButton.isEnabled = it },
            right.isVisible.subscribe { rightButton.visibility = if (it) VISIBLE else INVISIBLE },
            right.styleClass.subscribe { rightButton.setTypeface(null, if (it.isPresent) Typeface.BOLD else Typeface.NORMAL) },
            right.bind(rightButton.clicks())
        )
    }
}
