/*
 * Drives a ProgressBar from an immutable spec. The constructor is private, so within this class
 * instances come only from the two companion factories. Both factories build an indeterminate bar
 * with progress 0 and differ only in the view class, regular or small. update writes
 * isIndeterminate and progress on first render (null previous spec), and later only the values
 * that differ from the previous spec.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

/**
 * Progress component.
 * May render as a determinate or indeterminate progress bar
 */
class ProgressComponent private constructor(
        private val indeterminate: Boolean = true,
        private val progress: Int = 0,
        layout: ComponentLayout = ComponentLayout.WRAP_CONTENT,
        themingSelector: ((Context) -> SimpleSelector<out View>)? = null,
        viewClass: ComponentViewClass) :
        Component<ProgressComponent, ProgressBar>(
                ViewConfiguration(viewClass),
                layout,
                themingSelector?.let { Function { context -> themingSelector(context) } }) {

    companion object {
        @JvmStatic
        fun createIndeterminate(
                layout: ComponentLayout = ComponentLayout.WRAP_CONTENT,
                themingSelector: ((Context) -> SimpleSelector<out View>)? = null) =
            ProgressComponent(indeterminate = true,
                    progress = 0,
                    layout = layout,
                    themingSelector = themingSelector,
                    viewClass = ComponentViewClass.PROGRESS_BAR)

        fun createSmallIndeterminate(
                layout: ComponentLayout = ComponentLayout.WRAP_CONTENT,
                themingSelector: ((Context) -> SimpleSelector<out View>)? = null) =
                ProgressComponent(indeterminate = true,
                        progress = 0,
                        layout = layout,
                        themingSelector = themingSelector,
                        viewClass = ComponentViewClass.PROGRESS_BAR_SMALL)
    }

    override fun update(view: ProgressBar, previousComponent: ProgressComponent?): Disposable? {
        // Comparing with the previous spec skips setter calls on a reused view whose value has not
        // changed.
        if (previousComponent == null || indeterminate != previousComponent.indeterminate) {
            view.isIndeterminate = indeterminate
        }

        // The bar shows progress only when it is determinate, but the value is still written while
        // it is indeterminate.
        if (previousComponent == null || progress != previousComponent.progress) {
            view.progress = progress
        }

        return null
    }

    override fun getChildren(): Array<Component<*, *>>? = null
}
