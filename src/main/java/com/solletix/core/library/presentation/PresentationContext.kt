package com.solletix.core.library.presentation

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.solletix.core.R
import com.solletix.core.fragments.FragmentInterface

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Shows one fragment at a time in [container], above the screen that owns the container.
 */
class PresentationContext<T : FragmentInterface> private constructor(
    private val container: ViewGroup,
    private val fragmentManager: FragmentManager,
    private val enterAnimation: Int,
    private val exitAnimation: Int
) {
    private val presented = BehaviorSubject.create<T?>(null as T?)

    /** Replaces what is presented. */
    fun present(fragment: T, animated: Boolean) {
        val transaction = fragmentManager.beginTransaction()
        if (animated) transaction.setCustomAnimations(enterAnimation, exitAnimation)
        transaction.replace(container.id, fragment.asFragment()).commitAllowingStateLoss()
        presented.onNext(fragment)
    }

    fun dismiss(animated: Boolean) {
        val fragment = currentPresentedFragment() ?: return
        val transaction = fragmentManager.beginTransaction()
        if (animated) transaction.setCustomAnimations(enterAnimation, exitAnimation)
        transaction.remove(fragment.asFragment()).commitAllowingStateLoss()
        presented.onNext(null)
    }

    fun isPresenting() = currentPresentedFragment() != null

    /** The presented fragment, null while nothing is presented. */
    fun presentedFragment(): Observable<T?> = presented.asObservable()

    fun currentPresentedFragment(): T? = presented.value

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(PRESENTING_KEY, isPresenting())
    }

    /** Picks up the fragment the fragment manager restored in the container. */
    @Suppress("UNCHECKED_CAST")
    fun onRestoreInstanceState(savedState: Bundle?) {
        if (savedState?.getBoolean(PRESENTING_KEY) == true) {
            presented.onNext(fragmentManager.findFragmentById(container.id) as T?)
        }
    }

    /** Finishes pending presentations, so the state saved after a pause holds them. */
    fun onPause() {
        fragmentManager.executePendingTransactions()
    }

    companion object {
        private const val PRESENTING_KEY = "presentation_context_presenting"

        /** Presented fragments slide in from the bottom of [container]. */
        @JvmStatic
        fun <T : FragmentInterface> createBottomSlideOver(container: ViewGroup, fragmentManager: FragmentManager) =
            PresentationContext<T>(container, fragmentManager, R.anim.navigation_slide_in_bottom, R.anim.navigation_slide_out_bottom)
    }
}
