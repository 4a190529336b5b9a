/*
 * Static entry points for view bindings. applyStyleClass wraps the subscriber that
 * applyStyleClasses builds, so single class names and class sets go through the same subscriber.
 * The change methods wrap OnSubscribe sources in Observable.create, whose subscribe runs once per
 * subscriber.
 */
package com.solletix.core.library.reactive3.bindings

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.solletix.core.library.reactive.bindings.RxView.LayoutChange
import com.solletix.core.library.theming.ThemingEngine
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subscribers.DefaultSubscriber
import org.reactivestreams.Subscriber

class RxView {
    companion object {
        /**
         * Returns a Reactive Streams Subscriber of single strings, built around the set-based
         * subscriber for the same view and engine.
         */
        fun applyStyleClass(view: View, themingEngine: ThemingEngine): Subscriber<String> {
            return ApplyStyleClassSubscriber(applyStyleClasses(view, themingEngine))
        }

        fun applyStyleClasses(view: View, themingEngine: ThemingEngine): DefaultSubscriber<Set<String>> {
            return ApplyStyleClassesSubscriber(themingEngine, view)
        }

        fun layoutChanges(view: View): Observable<LayoutChange> {
            return Observable.create(LayoutChangesOnSubscribe(view))
        }

        /**
         * Each subscriber gets its own offset listener on the given AppBarLayout.
         */
        fun offsetChanges(view: AppBarLayout): Observable<Int> {
            return Observable.create(OffsetChangesOnSubscribe(view))
        }
    }
}
