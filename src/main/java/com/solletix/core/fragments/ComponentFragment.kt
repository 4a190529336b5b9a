/*
 * Provides the lifecycle shared by component screens. Subclasses supply the detached view model in
 * onCreateViewModel, the bindings in viewModelBindings and any extra subscriptions in
 * onViewModelAttached, and they may replace the host view through createHostView. The
 * VarAttachable keeps the view model across view recreations: it is created once per fragment,
 * attached once per view and detached in onDestroyView. Everything started on attach goes into
 * attachedDisposables, which is cleared before the detach, so each new view starts with a fresh
 * set.
 */
package com.solletix.core.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.theming.ThemingEngine
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.base.VarAttachable
import com.solletix.core.viewmodels.base.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * A screen whose view is a component host. Its view model is created detached in onCreate,
 * attached to the view's bindings once the view exists (its components mounted into the host, its
 * focus requests applied) and detached again with the view.
 */
abstract class ComponentFragment<VM, C : Component<*, *>> : Fragment(), NavigationControllerFragmentInterface
    where VM : ViewModel<out Any?, out Any?, out Any?>, VM : ComponentViewModel<C> {

    // Must be set before onCreateView, which hands it to the host view.
    @Inject
    lateinit var themingEngine: ThemingEngine

    @JvmField
    val viewModel = VarAttachable<VM>()

    /** Optional behaviours, e.g. DISMISS_KEYBOARD: hide the keyboard when the screen pauses. */
    @JvmField
    val behaviors: MutableSet<Int> = mutableSetOf()

    // Holds only what belongs to the current attachment; it is cleared in onDestroyView.
    private val attachedDisposables = CompositeDisposable()

    abstract fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<*, *, *, VM>

    // Passed to attach each time a new view is created.
    abstract fun viewModelBindings(): Any

    // The returned disposable is cleared along with the other attached subscriptions in
    // onDestroyView.
    abstract fun onViewModelAttached(viewModel: VM): Disposable

    open fun onViewModelDetached() {}

    override fun onDisappearTransitionStart() {}

    override fun applyBottomInset(bottomPixels: Int) {}

    /** The attached view model when it is a FragmentViewModel, null while there is none. */
    override fun getFragmentViewModel(): rx.Observable<out FragmentViewModel?> =
        viewModel.viewModel.toV1Observable().map { it.valueOrNull as? FragmentViewModel }

    // Whatever this returns becomes the fragment's view, which componentHostView then casts back
    // to ComponentHostView<C>.
    protected open fun createHostView(context: Context, themingEngine: ThemingEngine): ComponentHostView<Component<*, out View>> =
        ComponentHostView(context, themingEngine)

    @Suppress("UNCHECKED_CAST")
    protected open val componentHostView: ComponentHostView<C>
        get() = view as ComponentHostView<C>

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is stored once per fragment instance; the cast only widens its binding
        // types so it fits the VarAttachable.
        viewModel.create(onCreateViewModel(savedInstanceState) as AttachableI<Any?, Any?, Any?, VM>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createHostView(requireContext(), themingEngine)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = componentHostView
        // When attach gives null, nothing is subscribed. Otherwise the view model's components
        // feed host.update, and each focus request's value, which may be null, goes to
        // host.requestFocus.
        viewModel.attach(viewModelBindings())?.let { (vm, disposable) ->
            attachedDisposables.addAll(
                disposable,
                vm.component().subscribe(host::update),
                vm.focusRequests().subscribe { host.requestFocus(it.valueOrNull) },
                onViewModelAttached(vm)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Only screens that add DISMISS_KEYBOARD to behaviors hide the keyboard, and only while
        // the view exists.
        if (DISMISS_KEYBOARD in behaviors) {
            view?.let { (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0) }
        }
    }

    override fun onDestroyView() {
        // The subscriptions to the attached view model end before it is detached, so no component
        // update reaches the host during teardown; onViewModelDetached runs after the detach, and
        // all of this happens before the view itself is destroyed.
        attachedDisposables.clear()
        viewModel.detach()
        onViewModelDetached()
        super.onDestroyView()
    }

    companion object {
        /**
         * The flag that behaviors checks in onPause.
         */
        const val DISMISS_KEYBOARD = 1
    }
}
