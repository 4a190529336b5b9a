/*
 * Builds the catalog browser. A CatalogBrowseViewModel, made in onCreate for the root category
 * given in the arguments, supplies the pages, each page's child items and the filter screens. The
 * tabs follow state.pageViewModels, and selecting a tab calls showPage, which adds or reveals that
 * page's child fragment under the page id as its tag and pushes the fragment into shownPage.
 * shownPage is switched to the page's own view model to form pageModel, which feeds the view
 * model's bindings, the filter button's visibility and the filter panel. The filter panel sits in
 * its own container and is removed after its first choice or reset, and whenever another page is
 * shown.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.lookbooks.LookbooksFragment
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.models.catalog.products.sorting_filter.SortingAndFilterList
import com.solletix.core.models.navigation.MenuItem
import com.solletix.core.ui.Button
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.CatalogBrowsePageFragmentViewModel
import com.solletix.core.viewmodels.CatalogBrowsePageViewModel
import com.solletix.core.viewmodels.CatalogBrowseViewModel
import com.solletix.core.viewmodels.HasCatalogBrowsePageFragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.MenuItemNavigationRequest
import com.solletix.core.views.CartButton
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import rx.Observable
import javax.inject.Inject

/**
 * The catalog: a tab for each page (the menu's root items, or a category's children), the shown page's own child
 * items to open, its filters when it has a filterable product list, and the cart button.
 */
class CatalogBrowseFragment : Fragment(), NavigationControllerFragmentInterface {
    @Inject internal lateinit var dependencies: CatalogBrowseViewModel.Dependencies

    /**
     * This is an rx 1 BehaviorSubject so that getFragmentViewModel can replay the current view
     * model; the other subjects are RxJava 3.
     */
    private val viewModels = rx.subjects.BehaviorSubject.create<CatalogBrowseViewModel>()
    val viewModel: CatalogBrowseViewModel get() = viewModels.value
    /**
     * The latest page fragment shown; handleReset forwards to it.
     */
    private val shownPage = BehaviorSubject.create<CatalogBrowsePageFragment>()
    /**
     * filterTaps only drives filterScreens, while resetTaps and sortingAndFilterSelections carry
     * the filter panel's events into the view model's bindings.
     */
    private val filterTaps = PublishSubject.create<Any>()
    private val resetTaps = PublishSubject.create<Any>()
    private val sortingAndFilterSelections = PublishSubject.create<SortingAndFilterList>()
    private val disposables = CompositeDisposable()
    /**
     * These are copies of view model output, written on the main thread. pages is indexed by tab
     * position, shownPageViewModel outlives the view so the same page can be shown again, and
     * childItems is keyed by page id.
     */
    private var pages: List<CatalogBrowsePageViewModel> = emptyList()
    private var shownPageViewModel: CatalogBrowsePageViewModel? = null
    private var childItems: Map<String, List<MenuItem>> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        // With no root category in the arguments, null is passed to the view model; otherwise the
        // id is wrapped as a CATEGORY menu item.
        viewModels.onNext(CatalogBrowseViewModel(dependencies, requireArguments().getString(KEY_ROOT_CATEGORY)?.let(::category)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_catalog_browse, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabs = view.findViewById<TabLayout>(R.id.catalog_pages)
        val filterButton = view.findViewById<View>(R.id.catalog_filter_button)
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        // replay(1).refCount() shares one subscription to the shown page's view model among the
        // bind, filter button and filter screen subscribers, and gives late subscribers the latest
        // value. The casts require every page fragment to implement
        // HasCatalogBrowsePageFragmentViewModel and to emit a CatalogBrowsePageFragmentViewModel.
        val pageModel = shownPage.switchMap { page ->
            (page as HasCatalogBrowsePageFragmentViewModel).fragmentViewModel.toV3Observable().map { it as CatalogBrowsePageFragmentViewModel }
        }.replay(1).refCount()
        // The view model reads the shown page, the cart button's navigation requests and the
        // filter panel's resets and selections from these streams.
        disposables.add(viewModel.bind(pageModel, view.findViewById<CartButton>(R.id.cart_open_cart_button).navigationRequests().toV3Observable(),
            resetTaps, sortingAndFilterSelections))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tab positions match indices into pages because the tabs are added in the order of
            // pages.
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(pages[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // States without page view models are skipped, so the tabs are rebuilt only once the pages
        // are known.
        disposables.add(viewModel.state.filter { it.pageViewModels != null }.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            // The page shown before the view was made again stays shown.
            val shown = shownPageViewModel?.id?.takeIf { id -> state.pageViewModels!!.any { it.id == id } }
            pages = state.pageViewModels!!
            // The rebuilt tab marked as selected fires onTabSelected, which shows that page again.
            tabs.removeAllTabs()
            // For example, with pages A, B and C where B was shown before, B is selected; if B is
            // gone or no page was shown yet, the first page, A, is selected.
            pages.forEachIndexed { i, page -> tabs.addTab(tabs.newTab().setText(page.page.menuItem.title), if (shown == null) i == 0 else page.id == shown) }
        })
        // The second part of each emitted pair is the map of child items; the buttons are rebuilt
        // at once for the page being shown.
        disposables.add(viewModel.childItems.observeOn(AndroidSchedulers.mainThread()).subscribe({
            childItems = it.second
            showChildItems()
        }, Throwable::printStackTrace))
        disposables.add(pageModel.observeOn(AndroidSchedulers.mainThread())
            .subscribe { filterButton.visibility = if (it.asFilterableVM() != null) View.VISIBLE else View.GONE })
        filterButton.setOnClickListener { filterTaps.onNext(Unit) }
        // Each emitted choice is a triple that is passed on to
        // SortingAndFilterListFragment.newInstance. commitNow attaches the panel before its
        // choices and resets are subscribed.
        disposables.add(viewModel.filterScreens(filterTaps, pageModel).observeOn(AndroidSchedulers.mainThread()).subscribe { choice ->
            val panel = SortingAndFilterListFragment.newInstance(choice.first, choice.second, choice.third)
            childFragmentManager.beginTransaction().replace(R.id.catalog_filters, panel).commitNow()
            view.findViewById<View>(R.id.catalog_filters).visibility = View.VISIBLE
            // The panel's first choice or reset is forwarded into the matching subject and then
            // hides the panel; take(1) ends the subscription after that one event.
            disposables.add(io.reactivex.rxjava3.core.Observable.merge(panel.choices.doOnNext(sortingAndFilterSelections::onNext), panel.resets.doOnNext(resetTaps::onNext))
                .take(1).subscribe { hideFilters() })
        })
    }

    /** Shows the page's fragment, made the first time, over the others (which keep their state). */
    private fun showPage(page: CatalogBrowsePageViewModel) {
        // An open filter panel belongs to the previous page, so it is removed first.
        hideFilters()
        val transaction = childFragmentManager.beginTransaction()
        // All page fragments share the catalog_page container, so hiding all of them and showing
        // one switches pages without losing their state.
        childFragmentManager.fragments.filter { it.id == R.id.catalog_page }.forEach { transaction.hide(it) }
        // The page id is the fragment's tag, so a second visit to a page finds and shows the same
        // fragment instead of making a new one.
        val fragment = childFragmentManager.findFragmentByTag(page.id)
            ?.also { transaction.show(it) }
            ?: pageFragment(page.page.menuItem).asFragment().also { transaction.add(R.id.catalog_page, it, page.id) }
        // commitNow runs the transaction before the fragment is handed to shownPage.
        transaction.commitNow()
        shownPageViewModel = page
        shownPage.onNext(fragment as CatalogBrowsePageFragment)
        showChildItems()
    }

    /** The shown page's child items, a button each that opens it. */
    private fun showChildItems() {
        // Does nothing while the fragment has no view.
        val row = view?.findViewById<LinearLayout>(R.id.catalog_child_items) ?: return
        row.removeAllViews()
        // A page with no entry in childItems, or no shown page at all, leaves the row empty.
        childItems[shownPageViewModel?.id].orEmpty().forEach { item ->
            row.addView(Button(row.context).apply {
                text = item.title
                // A tap is sent as a navigation request through the view model's bindings.
                setOnClickListener { viewModel.bindings.navigationRequest.onNext(MenuItemNavigationRequest(item)) }
            })
        }
    }

    private fun hideFilters() {
        val filters = view?.findViewById<View>(R.id.catalog_filters) ?: return
        filters.visibility = View.GONE
        // A panel that isn't there is skipped; commit, unlike commitNow, may carry out the removal
        // after this method returns.
        childFragmentManager.findFragmentById(R.id.catalog_filters)?.let { childFragmentManager.beginTransaction().remove(it).commit() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view's subscriptions are cleared here, so the view model and shownPageViewModel
        // survive and the shown page is restored with the next view.
        disposables.clear()
    }

    override fun getFragmentViewModel(): Observable<CatalogBrowseViewModel> = viewModels.asObservable()

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    /**
     * With no page shown yet, nothing is reset.
     */
    override fun handleReset(): Observable<Boolean> = shownPage.value?.handleReset() ?: Observable.just(false)

    override fun asFragment(): Fragment = this

    companion object {
        private const val KEY_ROOT_CATEGORY = "rootCategory"

        /** The catalog's pages under the menu's root, or under the category with that id. */
        fun newInstance(rootCategoryId: String?) =
            CatalogBrowseFragment().apply { arguments = Bundle().apply { putString(KEY_ROOT_CATEGORY, rootCategoryId) } }

        /** What opens a menu item: a category's pages, or the item's own page. */
        fun screenFor(item: MenuItem): NavigationControllerFragmentInterface =
            if (item.type == MenuItem.Type.CATEGORY) newInstance(item.categoryId) else pageFragment(item) as NavigationControllerFragmentInterface

        /**
         * Wraps the root category as a CATEGORY menu item whose id is category_ followed by the
         * category id, with an empty title.
         */
        private fun category(id: String) = MenuItem("category_$id", "", MenuItem.Type.CATEGORY, id)

        /**
         * LOOKBOOKS and HOME_WALL_PREVIEW have screens of their own. Any other type becomes a
         * product list for the item's category, so it needs a categoryId, and the second
         * ProductSelection argument is false only for CATEGORY_PRODUCTS.
         */
        private fun pageFragment(item: MenuItem): CatalogBrowsePageFragment = when (item.type) {
            MenuItem.Type.LOOKBOOKS -> LookbooksFragment.newInstance(false)
            MenuItem.Type.HOME_WALL_PREVIEW -> HomeWallFragment.newInstance()
            else -> ProductListFragment.newInstance(ProductSelection(item.categoryId!!, item.type != MenuItem.Type.CATEGORY_PRODUCTS))
        }
    }
}
