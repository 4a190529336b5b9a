/*
 * Mirrors a stack of screens onto fragment transactions. apply turns each event into one
 * transaction that removes the screens leaving the stack, detaches a covered top, and adds a new
 * fragment under a random tag or re-attaches the revealed top. It then runs the screens'
 * transition callbacks and publishes the new top. Tags saved in onSaveInstanceState let the
 * constructor rebuild the stack, and onPause/onResume queue events and replay them.
 */
package com.solletix.core.library.presentation

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.solletix.core.fragments.NavigationControllerFragmentInterface

import java.util.UUID

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * A stack of screens in [container]: the top one is shown, the ones below keep their state without a view.
 * Events applied while paused wait for [onResume].
 */
class NavigationController(
    private val container: ViewGroup,
    private val fragmentManager: FragmentManager,
    savedState: Bundle?
) {
    /**
     * Chooses the animations of animated events; without one nothing is animated.
     */
    interface TransitioningClient {
        /** Enter and exit animation resources for [event]. */
        fun animations(event: NavigationEvent): Pair<Int, Int>
    }

    class NavigationEvent private constructor(val kind: Kind, val fragment: NavigationControllerFragmentInterface?) {
        enum class Kind { SET, PUSH, POP, POP_TO_ROOT }

        companion object {
            /** Replaces the whole stack with [fragment]. */
            fun set(fragment: NavigationControllerFragmentInterface) = NavigationEvent(Kind.SET, fragment)
            fun push(fragment: NavigationControllerFragmentInterface) = NavigationEvent(Kind.PUSH, fragment)
            val POP = NavigationEvent(Kind.POP, null)
            val POP_TO_ROOT = NavigationEvent(Kind.POP_TO_ROOT, null)
        }
    }

    var transitioningClient: TransitioningClient? = null

    /**
     * A saved tag the fragment manager no longer finds yields null and is dropped. So the restored
     * stack can be shorter than the saved one.
     */
    private val stack: MutableList<NavigationControllerFragmentInterface> =
        savedState?.getStringArrayList(STACK_KEY).orEmpty()
            .mapNotNull { fragmentManager.findFragmentByTag(it) as NavigationControllerFragmentInterface? }
            .toMutableList()

    private val top = BehaviorSubject.create<NavigationControllerFragmentInterface?>(stack.lastOrNull())

    /** The screen on top, null while the stack is empty. */
    val topFragment: Observable<NavigationControllerFragmentInterface?> = top.asObservable()

    private var paused = false
    private val pending = mutableListOf<Pair<NavigationEvent, Boolean>>()

    fun apply(event: NavigationEvent, animated: Boolean) {
        if (paused) {
            pending += event to animated
            return
        }
        val old = stack.lastOrNull()
        // With the stack [A, B, C], SET removes all three, PUSH removes none, POP removes [C] and
        // POP_TO_ROOT removes [B, C].
        val removed = when (event.kind) {
            NavigationEvent.Kind.SET -> stack.toList()
            NavigationEvent.Kind.PUSH -> emptyList()
            NavigationEvent.Kind.POP -> stack.takeLast(1)
            NavigationEvent.Kind.POP_TO_ROOT -> stack.drop(1)
        }
        // Pops are skipped when they would remove nothing or empty the stack. For example, POP on
        // [A] or POP_TO_ROOT on [A] does nothing.
        if (event.fragment == null && (removed.isEmpty() || removed.size == stack.size)) return

        val transaction = fragmentManager.beginTransaction()
        transitioningClient?.takeIf { animated }?.animations(event)?.let { (enter, exit) ->
            transaction.setCustomAnimations(enter, exit)
        }
        removed.forEach { transaction.remove(it.asFragment()) }
        stack.removeAll(removed)
        if (event.fragment != null) {
            // After a SET the old top is already gone. It is only detached when a push leaves it
            // below, which keeps its state without a view.
            if (old != null && old in stack) transaction.detach(old.asFragment())
            stack += event.fragment
            transaction.add(container.id, event.fragment.asFragment(), UUID.randomUUID().toString())
        } else {
            // The new top lost its view when something was pushed over it, so attaching rebuilds
            // the view.
            transaction.attach(stack.last().asFragment())
        }

        val new = stack.last()
        // True for a pop or SET, where the old top left the stack. False for a push, where it was
        // only covered.
        val oldRemoved = old !in stack
        old?.onDisappearTransitionStart()
        new.onAppearTransitionStart()
        transaction.runOnCommit {
            old?.onDisappearTransitionEnd(oldRemoved)
            new.onAppearTransitionEnd()
        }
        // commit throws once the state is saved. Queuing events while paused keeps apply from
        // committing then.
        transaction.commit()
        top.onNext(new)
    }

    fun onResume() {
        paused = false
        // The queue is copied and cleared before replay. With paused already false, no replayed
        // event is queued again.
        val events = pending.toList()
        pending.clear()
        events.forEach { (event, animated) -> apply(event, animated) }
    }

    fun onPause() {
        paused = true
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Only tags are saved, because the fragment manager restores the fragments itself.
        outState.putStringArrayList(STACK_KEY, ArrayList(stack.map { it.asFragment().tag }))
    }

    private companion object {
        const val STACK_KEY = "navigation_controller_stack"
    }
}
