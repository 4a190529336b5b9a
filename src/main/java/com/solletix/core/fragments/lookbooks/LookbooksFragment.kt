/*
 * Shows a vertical list of lookbook tiles in a container that plays video, with a parallax shift
 * applied to tiles as the list scrolls. onCreate injects dependencies and creates the view model,
 * and onCreateView and onViewCreated then rely on it. onViewCreated sets up the layout, adapter
 * and player selection, binds click and cart events to the view model, and then publishes the view
 * model through a subject. onDestroyView undoes that wiring and publishes an empty value, so
 * getFragmentViewModel only emits a view model while a view exists.
 */
package com.solletix.core.fragments.lookbooks

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.upstream.cache.Cache
import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.adapters.LookbooksAdapter
import com.solletix.core.fragments.CatalogBrowsePageFragment
import com.solletix.core.library.reactive3.bindings.RxView
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.LinearLayoutManager
import com.solletix.core.ui.Toolbar
import com.solletix.core.ui.VerticalSpaceItemDecoration
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.HasCatalogBrowsePageFragmentViewModel
import com.solletix.core.viewmodels.base.CollectionViewModel
import com.solletix.core.viewmodels.lookbooks.LookbooksItemViewModel
import com.solletix.core.viewmodels.lookbooks.LookbooksViewModel
import com.solletix.core.views.CartButton
import com.solletix.core.views.lookbooks.LookbookItemView
import com.solletix.core.views.util.BottomNavigationUtils

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.widget.Container
import im.ene.toro.widget.SinglePlayerContainer

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import javax.inject.Inject

import rx.Observable

class LookbooksFragment : Fragment(), HasCatalogBrowsePageFragmentViewModel, CatalogBrowsePageFragment {

    @Inject internal lateinit var viewModelFactory: LookbooksViewModel.Factory
    @Inject internal lateinit var resources: Resources
    @Inject internal lateinit var cacheInstance: Cache

    private var viewModel: LookbooksViewModel? = null

    internal lateinit var recyclerView: SinglePlayerContainer

    /**
     * A BehaviorSubject replays its latest value to late subscribers. It holds
     * Optional.of(viewModel) between onViewCreated and onDestroyView, and holds an empty value
     * after the view is destroyed.
     */
    private val viewModelSubject = BehaviorSubject.create<Optional<LookbooksViewModel>>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * This default is replaced in onCreateView by the argument value, so the initial true only
     * matters before a view is created.
     */
    private var showToolbar = true
    private lateinit var toolbarContainer: FrameLayout
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        this.viewModel = viewModelFactory.createViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewContainer = LayoutInflater.from(activity).inflate(R.layout.fragment_lookbook, container, false)
        this.recyclerView = viewContainer.findViewById(R.id.lookbook_tiles) as SinglePlayerContainer
        this.toolbar = viewContainer.findViewById(R.id.toolbar)
        this.toolbarContainer = viewContainer.findViewById(R.id.toolbar_container)
        // Missing arguments or a missing key give false, so the toolbar only appears when the
        // fragment is built with newInstance(true).
        showToolbar = arguments?.getBoolean(KEY_SHOW_TOOLBAR) ?: false
        when (showToolbar) {
            false -> toolbarContainer.visibility = View.GONE
            else -> {
                toolbar.inflateMenu(R.menu.essentials_menu);
                // The force unwrap depends on onCreate having already assigned viewModel.
                toolbar.title = viewModel!!.title()
            }
        }
        return viewContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cart button is only looked up when the toolbar is shown, because it sits in the
        // toolbar layout. Without the toolbar, bind still receives a stream, which completes at
        // once without emitting anything.
        val openCartEvents = when (showToolbar) {
            true -> RxJavaInterop.toV3Observable((view.findViewById(R.id.cart_open_cart_button) as CartButton).navigationRequests())
            else -> io.reactivex.rxjava3.core.Observable.empty()
        }
        val context = view.context
        val layoutManager = LinearLayoutManager(context)
        // Children are returned to the recycled pool when the RecyclerView is detached from its
        // window.
        layoutManager.setRecycleChildrenOnDetach(true)
        recyclerView.layoutManager = layoutManager
        val spacing = 2
        // The 2 dp gap between tiles is converted to pixels through the injected Resources.
        val dividerSize = resources.dpToPx(spacing.toFloat())
        recyclerView.addItemDecoration(VerticalSpaceItemDecoration(dividerSize))

         // Like every subscription in this method, this one goes into compositeDisposable so that
         // onDestroyView releases it.
         compositeDisposable.add(RxView.layoutChanges(view).subscribe(LayoutChangedConsumer(layoutManager)))

        val adapter = LookbooksAdapter(cacheInstance)
        recyclerView.adapter = adapter
        // The view model is given to the container as its cache manager.
        recyclerView.setCacheManager(viewModel)
        recyclerView.playerSelector = object: PlayerSelector {
            override fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer> {
                // At most the first three candidate players are returned. For example, five
                // eligible tiles give tiles 0 to 2, and no candidates give an empty list.
                return when (items.size < 1) {
                    true -> emptyList()
                    else -> items.subList(0, kotlin.math.min(items.size, 3))
                }
            }

            // Order does not matter for this selection, so the reversed selector is this same
            // instance.
            override fun reverse(): PlayerSelector {
                return this
            }
        }

        // The view model is cast to the collection type that the adapter expects. The returned v1
        // subscription is converted so it can be held with the v3 disposables.
        compositeDisposable.add(RxJavaInterop.toV3Disposable(adapter.bindViewModel(viewModel as CollectionViewModel<LookbooksItemViewModel?>)))

        val clickEvents = RxJavaInterop.toV3Observable(adapter.clickEvents())
        compositeDisposable.add(viewModel!!.bind(clickEvents, openCartEvents))
        // The view model is published only after its bindings exist, so subscribers receive a view
        // model that is already wired to this view.
        viewModelSubject.onNext((Optional.of(viewModel)))

        recyclerView.addOnScrollListener(ParallaxScrollListener(layoutManager))
    }

    override fun onResume() {
        super.onResume()
        viewModel?.onResume()
    }

    /**
     * compositeDisposable is cleared rather than disposed, so it stays usable when a later
     * onViewCreated adds new subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView.adapter = null
        compositeDisposable.clear()
        viewModelSubject.onNext(Optional.empty())
    }

    override fun getFragmentViewModel(): Observable<LookbooksViewModel> {
        // Empty values are filtered out, so subscribers never see null. Excess items are dropped
        // when a v1 subscriber cannot keep up.
        return RxJavaInterop.toV1Observable(viewModelSubject.filterPresent(), BackpressureStrategy.DROP)
    }

    override fun asFragment(): Fragment {
        return this
    }

    /**
     * This screen does not move any of its views with the bottom navigation.
     */
    override fun applyBottomNavigationTranslationY(translationY: Float) {
        // no-op
    }

    override fun handleReset(): Observable<Boolean> {
        return BottomNavigationUtils.handleReset(recyclerView)
    }

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> {
        // This screen has no bottom accessory view, so a single empty value is emitted.
        return Observable.just(Optional.empty())
    }

    companion object {
        const val KEY_SHOW_TOOLBAR = "key_show_toolbar"

        fun newInstance(showToolbar: Boolean): LookbooksFragment {
            val fragment = LookbooksFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(KEY_SHOW_TOOLBAR, showToolbar)
            }
            return fragment
        }
    }

    /**
     * For each attached lookbook tile, the listener measures how far the centre of the tile's
     * visible part lies from the centre of the list's visible area. That distance is divided by
     * half the sum of the list height and the tile height, and the sign is flipped. For example,
     * with a list height of 1000 centred at 500 and a fully visible tile of height 400 centred at
     * 700, the offset is 200, halfRange is 700 and parallax is about -0.286. A tile centred on the
     * list gives 0.
     */
    private class ParallaxScrollListener(private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {

        private var view: LookbookItemView? = null

        private val parentGlobalVisibleRect = Rect()
        private val childGlobalVisibleRect = Rect()

        private var parentCenterY = 0
        private var centerY = 0
        private var offset = 0

        private var halfRange = 0.0
        private var parallax = 0.0F

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            super.onScrolled(recyclerView, dx, dy)
            recyclerView.getGlobalVisibleRect(parentGlobalVisibleRect)
            // Only children currently attached to the layout manager are visited, so recycled
            // tiles keep the last value they were given.
            for (i in 0..(layoutManager.childCount - 1)) {
                val child = layoutManager.getChildAt(i)
                if (child is LookbookItemView) {
                    val view = child as LookbookItemView
                    this.view = view
                    child.getGlobalVisibleRect(childGlobalVisibleRect)
                    centerY = childGlobalVisibleRect.centerY()
                    parentCenterY = parentGlobalVisibleRect.centerY()
                    halfRange = (parentGlobalVisibleRect.height() + child.height) * 0.5
                    offset = centerY - parentCenterY
                    // The check guards against division by zero when the list and the tile both
                    // measure zero height.
                    parallax = when (halfRange > 0) {
                        true -> (offset / halfRange).toFloat() * -1
                        else -> 0F
                    }
                    view.setParallax(parallax)
                }
            }
        }
    }
}
