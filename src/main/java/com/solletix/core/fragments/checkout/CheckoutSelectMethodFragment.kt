/*
 * Hosts the form for choosing a checkout method and relays pick-up point choices into the view
 * model. A BehaviorSubject carries the latest selection: onPickUpPointSelected pushes into it, and
 * detaching the view model resets it to empty. When the bindings are built, the fragment stores a
 * fragment-manager reference to itself in a bundle and passes that bundle to the view model
 * together with the subject. New instances should come from create, so that the method id is in
 * the arguments.
 */
package com.solletix.core.fragments.checkout

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.FormComponentFragment
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.util.argumentsOrEmpty
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.models.checkout.SelectedCheckoutMethodOption
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.checkout.CheckoutSelectMethodComponent
import com.solletix.core.viewmodels.checkout.CheckoutSelectMethodViewModel

import rx.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Provider

class CheckoutSelectMethodFragment :
    FormComponentFragment<CheckoutSelectMethodViewModel<*>, CheckoutSelectMethodComponent>(),
    NavigationControllerFragmentInterface, CheckoutPickupPointsFragment.OnPickUpPointSelectedListener {

    @Inject
    internal lateinit var viewModelDependenciesProvider: Provider<CheckoutSelectMethodViewModel.Dependencies>

    override fun formComponentDependencies(): FormComponentFragment.Dependencies {
        return formComponentDependencies
    }

    @Inject internal lateinit var formComponentDependencies: FormComponentFragment.Dependencies

    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    // region lifecycle
    override fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<*, *, *, CheckoutSelectMethodViewModel<*>> {
        // The view model class builds the detached wrapper from the arguments that create wrote,
        // plus freshly provided dependencies.
        return CheckoutSelectMethodViewModel.createDetached(
            argumentsOrEmpty,
            viewModelDependenciesProvider.get()
        )
    }

    init {
        SolletixApplication.getComponent().inject(this)
    }

    /**
     * Starts with an empty Optional, so a subscriber receives "no selection" immediately until a
     * pick-up point is chosen.
     */
    private val detailFragmentMethodSelections: BehaviorSubject<Optional<SelectedCheckoutMethod>> = BehaviorSubject.createDefault(Optional.empty())

    override fun viewModelBindings(): CheckoutSelectMethodViewModel.Bindings {
        // The bundle holds a fragment-manager reference to this fragment under
        // fragmentReferenceKey, and it is passed to the view model as the last binding.
        val outState = Bundle()
        assert(fragmentManager != null)
        fragmentManager?.putFragment(outState, fragmentReferenceKey, this)
        return CheckoutSelectMethodViewModel.Bindings(
            componentHostView,
            toolbarNavigationItemClicks,
            detailFragmentMethodSelections,
            outState
        )
    }

    /**
     * A BehaviorSubject replays its latest value, so resetting it here keeps a previous selection
     * from reaching later subscribers.
     */
    override fun onViewModelDetached() {
        detailFragmentMethodSelections.onNext(Optional.empty())
    }

    override fun onResume() {
        super.onResume()
    }

    override fun asFragment(): Fragment {
        return this
    }

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> {
        return Observable.just(Optional.empty())
    }

    override fun applyBottomNavigationTranslationY(translationY: Float) {
        // nothing to do here
    }

    // endregion

    companion object {
        const val fragmentReferenceKey = "CheckoutSelectMethodFragment::reference"
        fun create(method: Long): CheckoutSelectMethodFragment {
            return CheckoutSelectMethodFragment().apply {
                arguments = CheckoutSelectMethodViewModel.bundle(method)
            }
        }
    }

    /**
     * Turns the point's composite id into a selection made of its checkout method code plus an
     * option that holds the pick-up point id.
     */
    override fun onPickUpPointSelected(point: PickUpPoint) {
        detailFragmentMethodSelections.onNext(
            Optional.of(
                SelectedCheckoutMethod(
                point.id.checkoutMethodCode,
                SelectedCheckoutMethodOption(point.id.pickUpPointId)
            )
            )
        )
    }
}
