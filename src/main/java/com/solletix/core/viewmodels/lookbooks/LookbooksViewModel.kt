/*
 * Backs the lookbooks browse page. It streams lookbook lists from the repository and exposes them
 * as an indexed collection of tile view models that are built on demand. It turns tile selections,
 * cart-button requests and a one-time auto-open of a lone lookbook into navigation requests. Each
 * repository emission caches the list, clears the tile cache and emits a change event through one
 * shared stream, which both the change path and the auto-open path read. bind must run before
 * navigationRequests, because the cart stream it stores is dereferenced there. Both public streams
 * are bridged to RxJava 1, dropping items under backpressure.
 */
package com.solletix.core.viewmodels.lookbooks

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.solletix.core.R
import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.reactive.helpers.collection.CollectionChangeEvent
import com.solletix.core.library.reactive.helpers.collection.ObservableMap
import com.solletix.core.library.reactive.helpers.collection.SomethingChangedEvent
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.repositories.LookbookRepository
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.CatalogBrowsePageFragmentViewModel
import com.solletix.core.viewmodels.base.CollectionViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookVideoNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.navigation.LookbookInitialFragmentMapper

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import im.ene.toro.CacheManager

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import javax.inject.Inject

class LookbooksViewModel(
    repository: LookbookRepository,
    private val resources: Resources,
    private val tileViewModelFactory: LookbooksItemViewModel.Factory,
    private val analyticsTracker: AnalyticsTracker,
) : CollectionViewModel<LookbooksItemViewModel>, CatalogBrowsePageFragmentViewModel, CacheManager {
    /**
     * Tiles keyed by index, built by getObject and emptied on every repository emission, so tiles
     * from an old list are never served against a new one.
     */
    private val viewModels = ObservableMap<Int, LookbooksItemViewModel>()
    /**
     * Holds the latest bound selection stream; navigationRequests follows whichever stream was
     * pushed last.
     */
    private val selectedIndexes = BehaviorSubject.create<Observable<Int>>()
    private var cartButtonNavRequests: Observable<NavigationRequest>? = null

    /**
     * The cache assignment runs before the map, so every downstream subscriber, including
     * singleLookbookRequests, sees lookbooks already set; share lets both consumers use one
     * repository subscription.
     */
    private val collectionChanges: Observable<CollectionChangeEvent> =
        repository.lookbooks
            .doOnNext { lookbooks = it }
            .map<CollectionChangeEvent> { SomethingChangedEvent }
            .doOnNext { viewModels.clear() }
            .share()

    private var lookbooks: List<Lookbook>? = null

    /** As the lookbooks menu item's page, a store's single lookbook opens directly, once. */
    private var singleLookbookOpened = false
    /**
     * Only the first emission per subscription counts; a list of exactly one lookbook yields its
     * initial navigation, and the flag stops a later subscription from opening it again.
     */
    private val singleLookbookRequests: Observable<NavigationRequest> =
        collectionChanges.take(1).map { lookbooks!! }.filter { it.size == 1 && !singleLookbookOpened }
            .doOnNext { singleLookbookOpened = true }.flatMap { LookbookInitialFragmentMapper.apply(it) }

    /**
     * Zero until the repository has emitted a list.
     */
    override val objectCount: Int
        get() = lookbooks?.size ?: 0

    /**
     * Returns the cached tile or builds one from the current list and caches it; requires a list
     * to have arrived and an index within it.
     */
    override fun getObject(index: Int): LookbooksItemViewModel {
        return viewModels[index]
            ?: tileViewModelFactory.createTileViewModel(lookbooks!![index])
                    .also { viewModels[index] = it }
    }

    // Cache keys are the hash codes of the tile view models
    override fun getKeyForOrder(order: Int): Any? = viewModels[order]?.hashCode()
    /**
     * Scans indexes below objectCount and compares tile hash codes, so a tile not yet built, or
     * dropped by a list change, gives null.
     */
    override fun getOrderForKey(key: Any): Int? {
        for (index in 0 until objectCount) {
            if (key == viewModels[index]?.hashCode()) {
                return index
            }
        }
        return null
    }

    override fun collectionChanges(): rx.Observable<CollectionChangeEvent> {
        return RxJavaInterop.toV1Observable(collectionChanges, BackpressureStrategy.DROP)
    }

    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        return RxJavaInterop.toV1Observable(
            Observable.merge(
                (
                    Observable.switchOnNext(selectedIndexes.map { it })
                        .map { index ->
                            lookbooks?.let {
                                // For example, with three lookbooks an index of 3 becomes empty
                                // and is filtered out, while a video lookbook at index 1 yields a
                                // video request carrying its id.
                                when {
                                    index >= it.size -> Optional.empty<NavigationRequest>()
                                    it[index].type == Lookbook.Type.VIDEO -> Optional.of<NavigationRequest>(
                                        LookbookVideoNavigationRequest(
                                            it[index].id,
                                        )
                                    )
                                    else -> Optional.of<NavigationRequest>(LookbookNavigationRequest(it[index].id))
                                }
                            }
                        }
                ).filterPresent(),
                cartButtonNavRequests!!,
                singleLookbookRequests,
            ),
            BackpressureStrategy.DROP,
        )
    }

    /**
     * Reports the overview view to analytics on every resume.
     */
    override fun onResume() {
        super.onResume()

        analyticsTracker.viewLookbooksOverview()
    }

    fun title(): String {
        return resources.getString(R.string.lookbooks_title)
    }

    fun bind(
        selectedIndexes: Observable<Int>,
        cartButtonNavRequests: Observable<NavigationRequest>,
    ): Disposable {
        // Pushing the new stream makes switchOnNext drop the previous binding's selections.
        this.selectedIndexes.onNext(selectedIndexes)
        this.cartButtonNavRequests = cartButtonNavRequests
        // Disposing switches selections to an empty stream and clears the cart stream, so
        // navigationRequests needs a fresh bind before it is called again.
        return Disposable.fromAction {
            this.selectedIndexes.onNext(Observable.empty())
            this.cartButtonNavRequests = null
        }
    }

    override fun onCreate(fragment: Fragment, savedInstanceState: Bundle?) {
    }

    override fun onPageScrolled(position: Float) {
    }

    override fun onVisibilityWillChange(visible: Boolean) {
    }

    override fun onPause() {
    }

    /**
     * Holds the injected dependencies; each createViewModel call builds a new view model with its
     * own caches and single-open flag.
     */
    class Factory @Inject constructor(
        var repository: LookbookRepository,
        var resources: Resources,
        private var tileViewModelFactory: LookbooksItemViewModel.Factory,
        var analyticsTracker: AnalyticsTracker,
    ) {

        fun createViewModel(): LookbooksViewModel {
            return LookbooksViewModel(repository, resources, tileViewModelFactory, analyticsTracker)
        }
    }
}
