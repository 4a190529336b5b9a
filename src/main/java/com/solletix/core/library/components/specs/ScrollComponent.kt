/*
 * Wraps one content component in a NestedScrollView whose identifier is composed from the
 * content's identifier. Each update applies the extra bottom space, gives the view an id if it has
 * none, and reports how much scroll is left as OnRemainingScrollPercentage events, but only when
 * an identifier exists.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.solletix.core.ui.NestedScrollView
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo

class ScrollComponent(
    private val contentComponent: Component<*, *>,
    private val extraBottomScrollSpace: Float = 20f,
    layoutParams: ComponentLayout = ComponentLayout.MATCH_PARENT,
    themingSelector: ((Context) -> SimpleSelector<out View>)? = null,
) : Component<ScrollComponent, NestedScrollView>(
    identifier(contentComponent),
    ViewConfiguration(ComponentViewClass.SCROLL_VIEW),
    layoutParams,
    themingSelector?.let { s -> Function { c -> s(c) } },
) {

    override fun update(view: NestedScrollView, previousComponent: ScrollComponent?): Disposable {
        val subscriptions = CompositeDisposable()
        // The dp value is converted and set only on the first bind or when it differs from the
        // previous spec.
        if (previousComponent == null || previousComponent.extraBottomScrollSpace != this.extraBottomScrollSpace) {
            view.extraBottomScrollSpace = ViewUtils.dpToPx(extraBottomScrollSpace)
        }

        // An id already on the view is kept; otherwise the identifier's hash is used, so equal
        // identifiers give equal view ids.
        if (view.id == View.NO_ID && identifier != null) {
            view.id = identifier.hashCode()
        }

        // With scrollRange 1000 and scrollY 250 the event carries (1000 - 250) / 1000.0 = 0.75;
        // the filter skips the division while scrollRange is 0.
        scrollY(view)
            .filter { view.scrollRange != 0 }
            // fraction of the scroll range that is still left below the current position
            .map { scrollPosition -> (view.scrollRange - scrollPosition) / view.scrollRange.toDouble() }
            .subscribe { scrollPosition ->
                identifier?.also { id ->
                    onReceivedEvent(Pair(id, ComponentEvent.OnRemainingScrollPercentage(scrollPosition)))
                }
            }
            .addTo(subscriptions)

        return subscriptions
    }

    override fun childComponentLayoutParams(component: Component<*, *>): ViewGroup.LayoutParams {
        // Width, height, all four margins and the gravity come from the child's own layout.
        val marginParams = component.layout.marginLayoutParams()
        return FrameLayout.LayoutParams(marginParams.width, marginParams.height, component.layout.gravity)
            .apply {
                setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin)
            }
    }

    override fun getChildren(): Array<Component<*, *>> = arrayOf(contentComponent)

    // Only the new vertical offset is emitted; the listener is installed when the observable is
    // subscribed.
    private fun scrollY(view: NestedScrollView) = Observable.create<Int> { emitter ->
        view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            emitter.onNext(scrollY)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(contentComponent: Component<*, *>, themingSelector: ((Context) -> SimpleSelector<out View>)? = null) =
            ScrollComponent(contentComponent, themingSelector = themingSelector)

        /**
         * Null when the content has no identifier; otherwise "list" becomes "Scroll{list}".
         */
        private fun identifier(component: Component<*, *>) = component.identifier?.let { id -> composeId(id) }
        fun composeId(compId: String) = "Scroll{$compId}"
    }
}
