package com.solletix.core.library.reactive3.bindings

import android.view.View
import com.solletix.core.library.theming.ThemingEngine
import com.solletix.core.library.theming.utils.ThemingUtils
import io.reactivex.rxjava3.subscribers.DefaultSubscriber
import org.reactivestreams.Subscription
import org.reactivestreams.Subscriber

/** Applies each received set of style classes to the view and themes it again. */
internal class ApplyStyleClassesSubscriber(private val engine: ThemingEngine, private val view: View) :
    DefaultSubscriber<Set<String>>() {
    private var applied: Set<String> = emptySet()

    override fun onNext(styleClasses: Set<String>) {
        ThemingUtils.style(view).classes.run { removeAll(applied); addAll(styleClasses) }
        applied = styleClasses
        ThemingUtils.setNeedsTheme(view)
        ThemingUtils.themeIfNeeded(engine, view)
    }
    override fun onError(t: Throwable) = t.printStackTrace()
    override fun onComplete() {}
}

/** Applies one style class at a time (none for null) through a set-based subscriber. */
internal class ApplyStyleClassSubscriber(private val classes: DefaultSubscriber<Set<String>>) : Subscriber<String> {
    override fun onSubscribe(s: Subscription) = classes.onSubscribe(s)
    override fun onNext(styleClass: String?) = classes.onNext(setOfNotNull(styleClass))
    override fun onError(t: Throwable) = classes.onError(t)
    override fun onComplete() = classes.onComplete()
}
