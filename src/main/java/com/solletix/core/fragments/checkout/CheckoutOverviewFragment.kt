/*
 * Hosts the checkout overview form. The fragment injects its fields when it is constructed, builds
 * a detached CheckoutOverviewViewModel from its arguments, and supplies the view bindings that the
 * view model attaches to. It takes part in navigation-controller hosting, but reports no bottom
 * accessory height and ignores bottom-navigation translation.
 */
package com.solletix.core.fragments.checkout

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.fragments.ComponentFragment
import com.solletix.core.fragments.FormComponentFragment
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.reactive3.bindings.RxActivity
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.checkout.CheckoutOverviewComponent
import com.solletix.core.viewmodels.checkout.CheckoutOverviewViewModel

import rx.Observable

import javax.inject.Inject
import javax.inject.Provider

class CheckoutOverviewFragment :
    FormComponentFragment<CheckoutOverviewViewModel, CheckoutOverviewComponent>(),
    NavigationControllerFragmentInterface {


    /**
     * Returned by formComponentDependencies, so it must be injected before the base class asks for
     * it.
     */
    @Inject
    internal lateinit var dependencies: FormComponentFragment.Dependencies
    override fun formComponentDependencies(): FormComponentFragment.Dependencies {
        return dependencies
    }


    @Inject
    internal lateinit var viewModelDependenciesProvider: Provider<CheckoutOverviewViewModel.Dependencies>

    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    // region lifecycle
    override fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<*, *, *, CheckoutOverviewViewModel> {
        // Dependencies are fetched from the provider when the view model is created, rather than
        // being held in a field.
        val dependencies = viewModelDependenciesProvider.get()
        // Holds the dependencies, a model made from the fragment arguments, and the constructor
        // reference used to build the view model.
        return AnyAttachable.Detached(
            dependencies,
            CheckoutOverviewViewModel.Model(arguments),
            ::CheckoutOverviewViewModel
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ThemingUtils.style(componentHostView)
            .c(R.string.theme_identifier_class_checkout_overview)
    }

    /**
     * Injecting in the initializer fills the lateinit fields before any lifecycle callback reads
     * them; keyboard dismissal is added to the base fragment's behaviors.
     */
    init {
        SolletixApplication.getComponent().inject(this)
        behaviors.add(ComponentFragment.DISMISS_KEYBOARD)
    }

    /**
     * activity!! throws if the fragment is not attached to an activity when the bindings are
     * requested.
     */
    override fun viewModelBindings(): CheckoutOverviewViewModel.Bindings {
        return CheckoutOverviewViewModel.Bindings(
            toolbarNavigationItemClicks,
            componentHostView,
            RxActivity.keyboardVisibilityChanges(activity!!),
            componentHostView.component()
        )
    }

    override fun asFragment(): Fragment {
        return this
    }

    override fun applyBottomNavigationTranslationY(translationY: Float) {
        // nothing to do here
    }

    /**
     * Emits a single empty value, meaning there is no bottom accessory height to report.
     */
    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> {
        return Observable.just(Optional.empty())
    }

    // endregion
}
