/*
 * Hosts the checkout flow in one fragment that owns a CheckoutContainerViewModel, a
 * NavigationController stack of checkout screens and a bottom slide-over presentation context. The
 * view model is created detached in onCreate. onViewCreated then attaches it with bindings for the
 * top checkout screen's view model, shown dialog view models, the presented slide-over fragment
 * and the context. onViewModelAttached subscribes to the view model's outputs, which drive
 * navigation, dialogs, slide-overs and external payment URLs. onDestroyView disposes those
 * subscriptions and detaches before clearing the slide-over context. Navigation and slide-over
 * state are saved into the instance bundle and restored when the view is recreated.
 */
package com.solletix.core.fragments.checkout

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.fragments.FragmentInterface
import com.solletix.core.fragments.InAppBrowserFragment
import com.solletix.core.fragments.SecureFragment
import com.solletix.core.fragments.accounts.AccountLoginFragment
import com.solletix.core.fragments.accounts.AccountPasswordRecoveryFragment
import com.solletix.core.library.presentation.NativeCheckoutTransitioningClient
import com.solletix.core.library.presentation.NavigationController
import com.solletix.core.library.presentation.PresentationContext
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.reactive3.helpers.withPrevious
import com.solletix.core.util.ExternalUrlHelper
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.VarAttachable
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel
import com.solletix.core.viewmodels.checkout.CheckoutFragmentViewModel
import com.solletix.core.viewmodels.checkout.Screen

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Provider

import rx.Observable
import rx.lang.kotlin.filterNotNull

class CheckoutContainerFragment : SecureFragment(), FragmentInterface, InAppBrowserFragment.InAppBrowserFragmentHost {

    companion object {
        /**
         * Key for the navigation controller's state bundle, written in onSaveInstanceState and
         * read back in onCreateView.
         */
        const val NAV_BUNDLE_KEY = "nav_bundle_key"
        /**
         * Shared tag for both confirmation and fatal-error dialogs shown from onViewModelAttached.
         */
        const val CONFIRMATION_DIALOG_TAG = "confirmation_dialog_tag"
    }

    /**
     * Set by the component injection in init, so it is available before onCreate calls
     * onCreateViewModel.
     */
    @Inject
    lateinit var viewModelDependenciesProvider: Provider<CheckoutContainerViewModel.Dependencies>

    /**
     * Non-null only from onViewCreated until onDestroyView; the subscriptions in
     * onViewModelAttached dereference it with !!.
     */
    private var slideOverPresentationContext: PresentationContext<FragmentInterface>? = null

    /**
     * Each dialog shown by onViewModelAttached pushes its view model here, and the subject is
     * passed into the view model's Bindings so the view model receives it.
     */
    private val dialogViewModelSubject: PublishSubject<ConfirmationDialogViewModel> = PublishSubject.create()

    /**
     * Created once in onCreate, attached in onViewCreated and detached in onDestroyView, so the
     * view model outlives view recreation.
     */
    private val viewModel: VarAttachable<CheckoutContainerViewModel> =
        VarAttachable()

    private var navigationController: NavigationController? = null

    /**
     * Composite returned by onViewModelAttached for the current view; disposed in onDestroyView.
     */
    private var viewModelSubscriptions: Disposable? = null

    /**
     * Backing value for isSecure and setSecure, true until setSecure changes it.
     */
    private var secure = true

    /**
     * Runs during construction, before any lifecycle callback uses the injected provider.
     */
    init {
        SolletixApplication.getComponent().inject(this)
    }

    override fun isSecure(): Boolean {
        return secure
    }

    override fun setSecure(isSecure: Boolean) {
        this.secure = isSecure
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing savedInstanceState into the model lets the view model start from saved state
        // after recreation.
        this.viewModel.create(onCreateViewModel(savedInstanceState))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_checkout_container, container, false)
        val navigationBundle = savedInstanceState?.getBundle(NAV_BUNDLE_KEY)
        // navigationBundle is null on first creation, so the controller starts with an empty
        // stack.
        navigationController = NavigationController(view.findViewById(R.id.content_item_frame), childFragmentManager, navigationBundle)
        navigationController?.transitioningClient = NativeCheckoutTransitioningClient()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only view models of checkout fragments on top of the navigation stack are passed on
        val topFragmentViewModel = navigationController!!.topFragment
            .switchMap { it?.fragmentViewModel?.map { fragmentViewModel -> fragmentViewModel as? CheckoutFragmentViewModel } ?: Observable.empty() }
            .filterNotNull()

        slideOverPresentationContext = PresentationContext.createBottomSlideOver(
            view.findViewById(R.id.slide_over_container),
            childFragmentManager
        )
        // Reads the same literal key that onSaveInstanceState writes; a null bundle means nothing
        // to restore.
        slideOverPresentationContext?.onRestoreInstanceState(savedInstanceState?.getBundle("SLIDE_OVER_BUNDLE_KEY"))

        // The first element of attach's result is the attached view model, whose output
        // subscriptions are kept for disposal in onDestroyView.
        viewModelSubscriptions = onViewModelAttached(
            viewModel.attach(
                CheckoutContainerViewModel.Bindings(
                    topFragmentViewModel.toV3Observable(),
                    dialogViewModelSubject,
                    slideOverPresentationContext!!.presentedFragment().nullableToOptional() as io.reactivex.rxjava3.core.Observable<Optional<FragmentInterface>>,
                    view.context
                )
            )!!.first
        )
    }

    override fun onResume() {
        super.onResume()
        navigationController?.onResume()
        // Forwarded only while a view model value exists.
        viewModel.value?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing and detaching before the slide-over context is cleared stops the subscriptions
        // that dereference it with !!, so none can run against null.
        viewModelSubscriptions?.dispose()
        viewModel.detach()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )
        // Cleared after disposal so no pending slide-over emission reaches the !! dereferences.
        slideOverPresentationContext = null
    }

    /**
     * Packs a fresh dependencies instance from the provider, a model built from savedInstanceState
     * and the view model constructor into a detached attachable for viewModel.create.
     */
    private fun onCreateViewModel(savedInstanceState: Bundle?) = AnyAttachable.Detached(
        viewModelDependenciesProvider.get(),
        CheckoutContainerViewModel.Model(savedInstanceState),
        ::CheckoutContainerViewModel
    )

    fun onViewModelAttached(viewModel: CheckoutContainerViewModel): Disposable {
        val subscriptions = CompositeDisposable()

        // Both dialog streams share one handler: the dialog is shown on the fragment manager
        // first, then its view model is published.
        io.reactivex.rxjava3.core.Observable.merge(viewModel.onShowConfirmationDialog(), viewModel.onShowFatalErrorDialog())
            .subscribe { request ->
                val fragment = request.fragment
                fragment.show(fragmentManager!!, CONFIRMATION_DIALOG_TAG)
                dialogViewModelSubject.onNext(fragment.viewModel)
            }.addTo(subscriptions)

        // distinctUntilChanged keeps a repeated screen from logging analytics twice or pushing a
        // duplicate, and withPrevious pairs each screen with the one before it. For example,
        // LOADING to OVERVIEW sets the overview as the new root, while ADDRESSES to OVERVIEW pops
        // to the root. An unmatched screen throws NotImplementedError inside the stream, and each
        // event is applied to the navigation controller with animation.
        viewModel.topScreen()
            .distinctUntilChanged()
            .doOnNext { viewModel.dependencies.analytics.showScreen(it) }
            .withPrevious()
            .map { (previous, new) ->
                when {
                    new == Screen.LOADING -> {
                        NavigationController.NavigationEvent.set(CheckoutLoadingFragment())
                    }
                    new == Screen.OVERVIEW -> {
                        if (previous == Screen.LOADING) {
                            NavigationController.NavigationEvent.set(CheckoutOverviewFragment())
                        } else {
                            NavigationController.NavigationEvent.POP_TO_ROOT
                        }
                    }
                    new == Screen.LOGIN -> {
                        // Going from password recovery back to login pops the recovery screen
                        // instead of stacking a second login screen.
                        if (previous is Screen.PASSWORD_RECOVERY) {
                            NavigationController.NavigationEvent.POP
                        } else {
                            NavigationController.NavigationEvent.push(AccountLoginFragment())
                        }
                    }
                    new is Screen.PASSWORD_RECOVERY -> {
                        NavigationController.NavigationEvent.push(
                            AccountPasswordRecoveryFragment.newInstance(
                                new.handle
                            )
                        )
                    }
                    new is Screen.ADDRESSES -> {
                        NavigationController.NavigationEvent.push(
                            CheckoutAddressesFragment.create(
                                new.scrollToShipping,
                                new.showErrorsForUneditedFields
                            )
                        )
                    }
                    new == Screen.SHIPPING_METHOD -> {
                        if (previous == Screen.OVERVIEW) { // We entered the screen
                            NavigationController.NavigationEvent.push(
                                CheckoutSelectMethodFragment.create(
                                    0L
                                )
                            )
                        } else { // We left the screen
                            // Any previous screen other than OVERVIEW reaches this branch and pops
                            // one level.
                            NavigationController.NavigationEvent.POP
                        }
                    }
                    new == Screen.PAYMENT_METHOD -> {
                        // Unlike shipping, this always pushes, here with argument 1L.
                        NavigationController.NavigationEvent.push(CheckoutSelectMethodFragment.create(1L))
                    }
                    new is Screen.PICKUP_POINTS -> {
                        NavigationController.NavigationEvent.push(
                            CheckoutPickupPointsFragment.create(
                                new.checkoutMethodCode,
                                new.fragmentReference
                            )
                        )
                    }
                    else -> throw NotImplementedError("Cannot handle $new")
                }
            }
            .subscribe { navigationController!!.apply(it, true) }
            .addTo(subscriptions)

        // A present Optional shows that fragment in the slide-over, and an empty one dismisses it,
        // both animated.
        viewModel.slideOverFragments()
            .subscribe {
                if (it.isPresent) {
                    slideOverPresentationContext!!.present(it.get(), true)
                } else {
                    slideOverPresentationContext!!.dismiss(true)
                }
            }
            .addTo(subscriptions)

        viewModel.onOpenPaymentUrl()
            .map { Uri.parse(it) }
            .subscribe {
                // Skipped when the fragment has no context. If the first intent fails to start,
                // the URL is opened with an intent from intentForOpeningUrlWithoutPackage.
                context?.let { context ->
                    try {
                        startActivity(ExternalUrlHelper(context).intentForOpeningUrl(it))
                    } catch (e: Exception) {
                        // Fall back to opening the URL without a target package
                        startActivity(ExternalUrlHelper(context).intentForOpeningUrlWithoutPackage(it))
                    }
                }
            }
            .addTo(subscriptions)

        return subscriptions
    }

    override fun getWebViewClient(fragment: InAppBrowserFragment): Observable<WebViewClient> {
        // Requires an attached view model; the !! throws if it is called while detached.
        return viewModel.value!!.inAppBrowserWebViewClient(fragment).toV1Observable()
    }

    override fun getFragmentViewModel(): Observable<out CheckoutContainerViewModel?> {
        // Emits null while the attachable holds no view model.
        return viewModel.viewModel.toV1Observable().map { it.valueOrNull }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The navigation bundle is always written, left empty if there is no controller.
        val navigationBundle = Bundle()
        navigationController?.onSaveInstanceState(navigationBundle)
        outState.putBundle(NAV_BUNDLE_KEY, navigationBundle)
        // Slide-over state is saved only while the context exists, between onViewCreated and
        // onDestroyView.
        slideOverPresentationContext?.apply {
            val slideOverBundle = Bundle()
            onSaveInstanceState(slideOverBundle)
            outState.putBundle("SLIDE_OVER_BUNDLE_KEY", slideOverBundle)
        }
    }

    override fun onPause() {
        super.onPause()
        navigationController?.onPause()
        slideOverPresentationContext?.onPause()
    }

    override fun onInterceptBackPressed(): Boolean {
        // The presented slide-over fragment gets the back press first, then the view model; the
        // result is false if neither consumes it or the view model is absent.
        return slideOverPresentationContext?.currentPresentedFragment()?.onInterceptBackPressed() == true ||
            viewModel.value?.onInterceptBackPressed() ?: false
    }

    override fun asFragment(): Fragment = this

    override fun onDestroy() {
        super.onDestroy()
        // Hands the attachable to the application's object watcher once the fragment is destroyed.
        SolletixApplication.getObjectWatcher().watch(viewModel)
    }
}
