/*
 * Runs the whole app in one activity. A launch overlay covers the screen until the selected
 * storefront has loaded, a NavigationController shows screens in main_content with a root per tab,
 * and bottom slide-overs sit above it. requests() merges the navigation requests of the top
 * screen, the overlay and the presented slide-over into route(), which shows dialogs, presents
 * slide-overs, starts activities or pushes screens. Subscriptions made in onCreate fill the fields
 * top, tabs and overlay, and route() and back() read them; onDestroy ends every one of those
 * subscriptions together.
 */
package com.solletix.core.activities

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.CatalogBrowseFragment
import com.solletix.core.fragments.FragmentInterface
import com.solletix.core.fragments.FullscreenOverlayFragment
import com.solletix.core.fragments.HomeWallFragment
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.fragments.accounts.AccountActivationFragment
import com.solletix.core.fragments.accounts.AccountCreationFragment
import com.solletix.core.fragments.accounts.AccountEditFragment
import com.solletix.core.fragments.accounts.AccountLoginFragment
import com.solletix.core.fragments.accounts.AccountPasswordRecoveryFragment
import com.solletix.core.fragments.accounts.AccountsMainFragment
import com.solletix.core.fragments.orders.OrderHistoryDetailFragment
import com.solletix.core.fragments.orders.OrderHistoryOverviewFragment
import com.solletix.core.fragments.SettingsFragment
import com.solletix.core.fragments.StorefrontPickerFragment
import com.solletix.core.fragments.contentpages.ContentPagesTocFragment
import com.solletix.core.fragments.ProductDetailFragment
import com.solletix.core.fragments.ProductListFragment
import com.solletix.core.fragments.StoreLocatorFragment
import com.solletix.core.fragments.lookbooks.LookbookFragment
import com.solletix.core.fragments.lookbooks.LookbookVideoFragment
import com.solletix.core.fragments.cart.CartFragment
import com.solletix.core.fragments.checkout.WebCheckoutFragment
import com.solletix.core.library.checkout.CheckoutCompletionReceiver
import com.solletix.core.library.deeplinks.DeeplinkUri
import com.solletix.core.library.presentation.NavigationController
import com.solletix.core.library.presentation.NavigationController.NavigationEvent
import com.solletix.core.library.presentation.PresentationContext
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.library.util.TopLevelNavigationManager
import com.solletix.core.library.util.TopLevelNavigationManager.Tab
import com.solletix.core.util.CrashReporter
import com.solletix.core.viewmodels.cart.CartNavigationRequest
import com.solletix.core.viewmodels.InAppBrowserViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountCreationNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountEditNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountLoginNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountPasswordRecoveryNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.BonusProductDetailNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ContentPagesNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.FavoritesNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.HomeRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.InAppBrowserRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookVideoNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.MenuItemNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryDetailNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryOverviewNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.RelaunchNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.SettingsNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.SlideOverNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.WebComponentNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.StorefrontPickerNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.StoreLocatorNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.WebCheckoutNavigationRequest
import com.solletix.core.viewmodels.overlay.FullscreenOverlayViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The launcher: the launch overlay until the storefront is loaded, then the tabs on a
 * NavigationController, slide-overs above them, and the routing of the shown screens' navigation requests.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Filled by the inject call in onCreate before anything reads them; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var storefrontApiController: StorefrontApiController
    @Inject lateinit var topLevelNavigationManager: TopLevelNavigationManager
    @Inject lateinit var storeConfiguration: StoreConfiguration
    @Inject lateinit var crashReporter: CrashReporter

    /**
     * Holds the screens in main_content; its topFragment stream drives top, the bottom bar and the
     * routing of the top screen's requests.
     */
    private lateinit var navigationController: NavigationController
    /**
     * Bottom slide-overs shown above the navigation content; back() closes a presented one before
     * it pops a screen.
     */
    private lateinit var slideOvers: PresentationContext<FragmentInterface>
    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Tabs that have a root screen, in menu order; a bottom bar item's id is its index here, so
     * item 0 is tabs[0].
     */
    private val tabs = mutableListOf<Tab>()
    /**
     * The last top screen emitted by navigationController, null before the first emission; back()
     * compares it before and after a pop.
     */
    private var top: NavigationControllerFragmentInterface? = null
    /**
     * The launch overlay while it is shown, null once it is dismissed; its navigation requests
     * reach route() only while it holds a fragment.
     */
    private val overlay = BehaviorSubject.create<FragmentInterface?>(null as FragmentInterface?)
    /**
     * Set only by the cart route: true while the pushed cart is on top, then false once another
     * screen replaces it.
     */
    private val cartOpen = BehaviorSubject.create(false)
    /**
     * Each long-lived subscription is added here so that onDestroy can end them together.
     */
    private val subscriptions = CompositeSubscription()

    /** True while the cart is shown. */
    val cartIsOpen: Observable<Boolean> get() = cartOpen.asObservable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first because the subscriptions below read the injected controllers.
        SolletixApplication.getComponent().inject(this)
        setContentView(R.layout.activity_main)
        navigationController = NavigationController(findViewById<ViewGroup>(R.id.main_content)!!, supportFragmentManager, savedInstanceState)
        slideOvers = PresentationContext.createBottomSlideOver(findViewById<ViewGroup>(R.id.slide_over_container)!!, supportFragmentManager)
        slideOvers.onRestoreInstanceState(savedInstanceState)
        bottomNavigation = findViewById(R.id.bottom_navigation)!!

        // top is updated before onTopFragment runs, so back() and the reselect listener see the
        // screen shown now.
        subscriptions.add(navigationController.topFragment.subscribe { fragment -> top = fragment; onTopFragment(fragment) })
        // Requests from the top screen and the launch overlay go straight to route(); a
        // BackRequest from them reaches back(false, false) and pops the top screen even under a
        // slide-over.
        subscriptions.add(Observable.merge(requests(navigationController.topFragment), requests(overlay)).subscribe(::route))
        // A slide-over's own BackRequest calls back(false) instead, which dismisses the slide-over
        // without asking it to intercept; with no slide-over presented it pops the top screen.
        subscriptions.add(requests(slideOvers.presentedFragment()).subscribe { if (it is BackRequest) back(false) else route(it) })
        // Only the first navigation state is used, so the tabs are built once per activity.
        subscriptions.add(topLevelNavigationManager.getState().first().subscribe { state ->
            state.tabs.filter { rootFragment(it) != null }.forEachIndexed { index, tab ->
                tabs += tab
                // Indices come from the filtered list, so ids have no gaps: given HOME, LOOKBOOKS
                // and ACCOUNT, LOOKBOOKS has no root screen and is dropped, and HOME gets id 0 and
                // ACCOUNT id 1.
                bottomNavigation.menu.add(Menu.NONE, index, index, tabTitle(tab))
            }
            // Selecting an item applies a set event with a new root screen of that tab; returning
            // true shows the item as selected.
            bottomNavigation.setOnNavigationItemSelectedListener { item -> showTab(tabs[item.itemId]); true }
            // Tapping the selected item again asks the top screen to reset; the returned
            // Observable is subscribed only to run that reset.
            bottomNavigation.setOnNavigationItemReselectedListener { top?.handleReset()?.subscribe() }
            // Only a fresh start shows the first tab; after recreation the navigation controller
            // was built with savedInstanceState instead.
            if (savedInstanceState == null && tabs.isNotEmpty()) showTab(tabs[0])
        })
        if (savedInstanceState == null) {
            // Only a fresh start shows the launch overlay and opens the link that launched the
            // activity; after recreation that link is not opened again.
            showLaunchOverlay()
            intent?.data?.let { openDeeplink(it) }
        } else {
            (supportFragmentManager.findFragmentById(R.id.overlay_container) as? FullscreenOverlayFragment)?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNow()
                showLaunchOverlay()
            }
        }
    }

    /** Each shown screen's navigation requests, for as long as it is the one shown. */
    private fun requests(fragments: Observable<out FragmentInterface?>): Observable<NavigationRequest> =
        fragments.switchMap { fragment ->
            fragment?.fragmentViewModel?.switchMap { it?.navigationRequests() ?: Observable.empty() } ?: Observable.empty()
        }

    /**
     * A null fragment, with no screen shown yet, changes nothing.
     */
    private fun onTopFragment(fragment: NavigationControllerFragmentInterface?) {
        fragment ?: return
        // Posted so that the height is read on a later main-thread turn, after the bar has been
        // laid out; read at once it can still be 0.
        bottomNavigation.post { fragment.applyBottomInset(bottomNavigation.height) }
        // Only the first answer counts, so a screen sets the bar's visibility once, when it
        // becomes top.
        subscriptions.add(fragment.shouldDisplayBottomNavigation().first()
            .subscribe { bottomNavigation.visibility = if (it) View.VISIBLE else View.GONE })
    }

    /**
     * Builds a new root screen on each call; tabs with none here (LOOKBOOKS, FAVORITES,
     * STORE_LOCATOR) get no bottom bar item.
     */
    private fun rootFragment(tab: Tab): NavigationControllerFragmentInterface? = when (tab) {
        Tab.HOME -> HomeWallFragment.newInstance()
        Tab.CATALOG -> CatalogBrowseFragment.newInstance(null)
        Tab.ACCOUNT -> AccountsMainFragment.newInstance()
        else -> null
    }

    /**
     * Has a title for each tab value, though only tabs with a root screen get a menu item.
     */
    private fun tabTitle(tab: Tab) = getString(when (tab) {
        Tab.HOME -> R.string.tab_home
        Tab.CATALOG -> R.string.tab_catalog
        Tab.LOOKBOOKS -> R.string.tab_lookbooks
        Tab.FAVORITES -> R.string.tab_favorites
        Tab.STORE_LOCATOR -> R.string.tab_store_locator
        Tab.ACCOUNT -> R.string.tab_account
    })

    /**
     * A tab without a root screen is ignored.
     */
    private fun showTab(tab: Tab) {
        rootFragment(tab)?.let { navigationController.apply(NavigationEvent.set(it), false) }
    }

    /** The launch overlay stays until the storefront is loaded and its splash has been shown long enough. */
    private fun showLaunchOverlay() {
        val fragment = FullscreenOverlayFragment.newInstance()
        // commitNow attaches the overlay at once, before its view model is awaited below and
        // before it is published on overlay.
        supportFragmentManager.beginTransaction().add(R.id.overlay_container, fragment).commitNow()
        overlay.onNext(fragment)
        // Each use below subscribes to this and waits for the overlay's first non-null view model.
        val viewModel = fragment.fragmentViewModel.filter { it != null }.first()
        subscriptions.add(viewModel.subscribe { it.setState(FullscreenOverlayViewModel.State.LOADING) })
        subscriptions.add(storefrontApiController.selectedStorefront()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { storefront ->
                val configuration = storefront.configuration
                // Maintenance comes before a forced update, which comes before EMPTY: a storefront
                // with a maintenance title and an outdated version shows maintenance mode.
                val state = when {
                    configuration.maintenanceTitle != null -> FullscreenOverlayViewModel.State.createMaintenanceMode(
                        configuration.maintenanceTitle, configuration.maintenanceMessage)
                    configuration.isVersionOutdated(storeConfiguration.versionName) -> FullscreenOverlayViewModel.State.FORCED_UPDATE
                    else -> FullscreenOverlayViewModel.State.EMPTY
                }
                // Pairs the state with the overlay's view model, so the state is set only once
                // that view model exists.
                viewModel.map { it to state }
            }
            .subscribe({ (overlayViewModel, state) ->
                overlayViewModel.setState(state)
                // Only EMPTY dismisses the overlay; maintenance and forced-update states keep it
                // up.
                if (state == FullscreenOverlayViewModel.State.EMPTY) dismissOverlayAfterSplash(fragment)
            }, { error ->
                crashReporter.reportNonFatal(error)
                // After a failed load, connectivity picks the message: a connected active network
                // gives LOADING_FAILED, anything else gives NO_INTERNET.
                val connectivity = getSystemService(ConnectivityManager::class.java)
                val online = connectivity?.activeNetworkInfo?.isConnected == true
                viewModel.subscribe {
                    it.setState(if (online) FullscreenOverlayViewModel.State.LOADING_FAILED else FullscreenOverlayViewModel.State.NO_INTERNET)
                }
            }))
    }

    /**
     * Removes the overlay no earlier than the splash deadline it reports.
     */
    private fun dismissOverlayAfterSplash(fragment: FullscreenOverlayFragment) {
        // showSplashUntil is compared with epoch milliseconds: with it 1,500 ms ahead, the timer
        // waits 1,500 ms; if it has already passed, the wait is clamped to 0 and the overlay goes
        // at once. Observable.timer emits off the main thread, so observeOn moves the removal back
        // before fragments are touched.
        subscriptions.add(fragment.showSplashUntil.first()
            .flatMap { until -> Observable.timer(maxOf(0L, until - System.currentTimeMillis()), TimeUnit.MILLISECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // commitAllowingStateLoss, because the timer can fire after the state was saved,
                // when commit would throw; overlay then emits null so the removed overlay's
                // requests are no longer routed.
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                overlay.onNext(null)
            })
    }

    /**
     * Link kinds not handled here are ignored.
     */
    private fun openDeeplink(uri: android.net.Uri) {
        when (val link = DeeplinkUri.parse(uri)) {
            is DeeplinkUri.AccountActivation -> navigationController.apply(NavigationEvent.push(AccountActivationFragment.newInstance(link.handle, link.token)), false)
            // Settings waits for the first selected storefront before it pushes its screen; if
            // that fails, the error is reported and nothing opens.
            DeeplinkUri.Settings -> subscriptions.add(storefrontApiController.selectedStorefront().first().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigationController.apply(NavigationEvent.push(SettingsFragment.newInstance()), false) }, crashReporter::reportNonFatal))
            // The cart goes through route() so that cartOpen tracks it like a cart opened from a
            // screen.
            DeeplinkUri.Cart -> route(CartNavigationRequest)
            is DeeplinkUri.CheckoutCompletion -> CheckoutCompletionReceiver.receive(uri)
            else -> Unit
        }
    }

    /**
     * Maps each request kind to one effect, and kinds not listed do nothing. A web checkout is
     * presented as a slide-over, and the request gets the slide-over stream narrowed to
     * WebCheckoutFragment so it can watch that checkout.
     */
    private fun route(request: NavigationRequest) {
        // HomeRequest dismisses any slide-over, selects the first tab's item and pops to the root.
        // A web component opens only if the current storefront has a URL for its name. A bonus
        // product dismisses the slide-over before pushing, so the detail screen is not left under
        // it.
        when (request) {
            is ConfirmationDialogRequest -> request.fragment.show(supportFragmentManager, null)
            is WebCheckoutNavigationRequest -> { slideOvers.present(request.fragment, true); request.notifyCompletionObserver(slideOvers.presentedFragment().ofType(WebCheckoutFragment::class.java)) }
            is SlideOverNavigationRequest -> slideOvers.present(request.fragment, true)
            is IntentNavigationRequest -> startActivity(request.intent)
            is RelaunchNavigationRequest -> {
                // Copies the request's intent, points it at this activity in a new, cleared task
                // and finishes this instance, so the app starts over with that intent's data.
                startActivity(Intent(request.intent).setClass(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
            is HomeRequest -> { slideOvers.dismiss(true); if (tabs.isNotEmpty()) bottomNavigation.selectedItemId = 0; navigationController.apply(NavigationEvent.POP_TO_ROOT, true) }
            is BackRequest -> back(false, false)
            is AccountCreationNavigationRequest -> navigationController.apply(NavigationEvent.push(AccountCreationFragment()), true)
            is AccountLoginNavigationRequest -> navigationController.apply(NavigationEvent.push(AccountLoginFragment()), true)
            is AccountPasswordRecoveryNavigationRequest -> navigationController.apply(NavigationEvent.push(AccountPasswordRecoveryFragment.newInstance(request.handle)), true)
            is AccountEditNavigationRequest -> navigationController.apply(NavigationEvent.push(AccountEditFragment()), true)
            is WebComponentNavigationRequest -> storefrontApiController.currentStorefront?.configuration?.getWebComponentUrl(request.name)
                ?.let { route(InAppBrowserRequest(InAppBrowserViewModel.Settings.defaultSettings(it))) }
            is OrderHistoryOverviewNavigationRequest -> navigationController.apply(NavigationEvent.push(OrderHistoryOverviewFragment()), true)
            is OrderHistoryDetailNavigationRequest -> navigationController.apply(NavigationEvent.push(OrderHistoryDetailFragment.create(request.orderId)), true)
            is SettingsNavigationRequest -> navigationController.apply(NavigationEvent.push(SettingsFragment.newInstance()), true)
            is StorefrontPickerNavigationRequest -> navigationController.apply(NavigationEvent.push(StorefrontPickerFragment()), true)
            is ContentPagesNavigationRequest -> navigationController.apply(NavigationEvent.push(ContentPagesTocFragment.newInstance(request.item)), true)
            is LookbookNavigationRequest -> navigationController.apply(NavigationEvent.push(LookbookFragment.newInstance(request.id)), true)
            is LookbookVideoNavigationRequest -> navigationController.apply(NavigationEvent.push(LookbookVideoFragment.newInstance(request.id)), true)
            is ProductDetailNavigationRequest -> navigationController.apply(NavigationEvent.push(ProductDetailFragment.newInstance(request.spec, request.index)), true)
            is BonusProductDetailNavigationRequest -> { slideOvers.dismiss(true); navigationController.apply(NavigationEvent.push(ProductDetailFragment.newInstance(request.spec, request.index)), true) }
            is FavoritesNavigationRequest -> navigationController.apply(NavigationEvent.push(ProductListFragment.favorites()), true)
            is StoreLocatorNavigationRequest -> navigationController.apply(NavigationEvent.push(StoreLocatorFragment.newInstance(request.title)), true)
            is MenuItemNavigationRequest -> navigationController.apply(NavigationEvent.push(CatalogBrowseFragment.screenFor(request.item)), true)
            is CartNavigationRequest -> CartFragment().let { cart -> navigationController.apply(NavigationEvent.push(cart), true)
                // Emits whether the cart is on top; takeUntil passes the first false and then
                // completes, so cartIsOpen reads true while the cart is shown and false once it is
                // first replaced.
                subscriptions.add(navigationController.topFragment.map { it === cart }.takeUntil { !it }.subscribe(cartOpen::onNext)) }
        }
    }

    /**
     * A system back press lets the slide-over or the top screen take it first.
     */
    override fun onBackPressed() = back(true)

    /** Closes the slide-over or the shown screen; [ask]: the screen may take the back press itself (a BackRequest has decided already); [slideOver]: false for the shown screen's BackRequest, which pops it even under a slide-over. */
    private fun back(ask: Boolean, slideOver: Boolean = true) {
        // With slideOver false the presented slide-over is passed over and the top screen gets the
        // press.
        val presented = slideOvers.currentPresentedFragment()?.takeIf { slideOver }
        when {
            // Without ask the slide-over is dismissed outright; with ask, only if it does not
            // intercept the press.
            presented != null -> if (!ask || !presented.onInterceptBackPressed()) slideOvers.dismiss(true)
            ask && top?.onInterceptBackPressed() == true -> Unit
            else -> {
                val before = top
                navigationController.apply(NavigationEvent.POP, true)
                // An unchanged top after the pop sends the press to the system. This reads top
                // after apply, so it relies on topFragment delivering the new top before apply
                // returns.
                if (top === before) super.onBackPressed()
            }
        }
    }

    /** A link opened while the app runs comes here (the activity is single-task) and opens like the one it started with. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return this newest intent instead of the one that started
        // the activity.
        setIntent(intent)
        intent.data?.let { openDeeplink(it) }
    }

    override fun onResume() {
        super.onResume()
        navigationController.onResume()
    }

    override fun onPause() {
        super.onPause()
        navigationController.onPause()
        slideOvers.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both presentation contexts write into outState here, and onCreate hands the saved state
        // back to them.
        navigationController.onSaveInstanceState(outState)
        slideOvers.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends every subscription added to subscriptions, including the cart tracking and a
        // pending overlay timer.
        subscriptions.unsubscribe()
    }
}
