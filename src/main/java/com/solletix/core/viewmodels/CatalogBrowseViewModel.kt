package com.solletix.core.viewmodels

import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.menu.CatalogMenuController
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.util.Tuple3
import com.solletix.core.models.catalog.products.filters.FilterList
import com.solletix.core.models.catalog.products.sorting_filter.SortingAndFilterList
import com.solletix.core.models.navigation.MenuItem
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject

/**
 * The catalog browser: a page for each child of its root menu item (null: the menu's root), each page's own child
 * items, the shown page's navigation requests and the cart button's, and the filters and sorting of the shown page.
 */
class CatalogBrowseViewModel(private val dependencies: Dependencies, root: MenuItem?) : FragmentViewModel {
    class Dependencies @Inject constructor(val analyticsTracker: AnalyticsTracker, val menuController: CatalogMenuController)

    class Bindings(val navigationRequest: PublishSubject<NavigationRequest>)

    sealed class State {
        /** The pages' view models; null until the menu has answered. */
        class ItemState(val pageViewModels: List<CatalogBrowsePageViewModel>?) : State()
    }

    val bindings = Bindings(PublishSubject.create())

    val state: Observable<State.ItemState> = dependencies.menuController.childItems(root).toV3Observable()
        .map { items -> State.ItemState(items.map { CatalogBrowsePageViewModel(CatalogBrowsePageViewModel.Page(it)) }) }
        .startWithItem(State.ItemState(null))
        .replay(1).refCount()

    /** Each page's child items by page id, with the state they belong to. */
    val childItems: Observable<Pair<State.ItemState, Map<String, List<MenuItem>>>> =
        state.filter(HasPageViewModels).switchMap(ItemStateToPairs(dependencies))

    /**
     * [pageModel]: the shown page's view model; [cartRequests]: the cart button's requests; [resetTaps] clear the
     * shown page's filters and sorting, [sortingAndFilterSelections] set them.
     */
    fun bind(
        pageModel: Observable<CatalogBrowsePageFragmentViewModel>,
        cartRequests: Observable<NavigationRequest>,
        resetTaps: Observable<Any>,
        sortingAndFilterSelections: Observable<SortingAndFilterList>
    ): Disposable = CompositeDisposable(
        pageModel.switchMap(ToNavigationRequests).subscribe(NavigationRequestForwarder(bindings)),
        cartRequests.doOnNext(CartButtonTapTracker(dependencies)).subscribe(NavigationRequestRelay(bindings)),
        sortingAndFilterSelections.withLatestFrom(pageModel.filter(HasFilterableModel).map { it.asFilterableVM()!! }, SortingWithModelTuple)
            .subscribe(FiltersAndSortingApplier),
        resetTaps.withLatestFrom(pageModel, ModelPassthroughAfterFilter).filter(HasFilterableModel).map { it.asFilterableVM()!! }
            .doOnNext(FilterReset).subscribe(FilteringClearedTracker(dependencies)))

    /** For each filter tap on a filterable page: its base selection, chosen filters and sorting, for the filter screen. */
    fun filterScreens(filterTaps: Observable<Any>, pageModel: Observable<CatalogBrowsePageFragmentViewModel>):
            Observable<Tuple3<ProductSelection, FilterList, String?>> =
        filterTaps.withLatestFrom(pageModel, ModelPassthrough).filter(HasFilterableModel).map(FilterSortingSelection).switchMap(ObservableIdentity)

    override fun navigationRequests(): rx.Observable<NavigationRequest> = bindings.navigationRequest.toV1Observable()
}
