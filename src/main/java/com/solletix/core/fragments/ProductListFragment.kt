/*
 * Shows a grid of products, two per row, for the selection stored in the arguments; an empty
 * argument bundle is used for favourites. onCreate builds the view model from the arguments and
 * keeps it in a BehaviorSubject for getFragmentViewModel. onCreateView builds the RecyclerView in
 * code and remembers it. onViewCreated connects the adapter to the view model's product stream and
 * sends taps back to the view model. Reset requests from the bottom navigation go to that list.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.adapters.ProductListAdapter
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.HasCatalogBrowsePageFragmentViewModel
import com.solletix.core.viewmodels.ProductListPageViewModel
import com.solletix.core.views.util.BottomNavigationUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import com.solletix.core.library.stores.StoreConfiguration
import javax.inject.Inject

/** A plain product list, two products a row: a category's (a catalog page) or the account's favourites. */
class ProductListFragment : Fragment(), NavigationControllerFragmentInterface, CatalogBrowsePageFragment, HasCatalogBrowsePageFragmentViewModel {
    @Inject internal lateinit var viewModelFactory: ProductListPageViewModel.Factory
    @Inject internal lateinit var imageService: ImageService
    @Inject internal lateinit var storeConfiguration: StoreConfiguration

    private val viewModels = BehaviorSubject.create<ProductListPageViewModel>()
    val viewModel: ProductListPageViewModel get() = viewModels.value
    /**
     * Set in onCreateView; handleReset reads it, so it throws if it is called before a view
     * exists.
     */
    private lateinit var list: RecyclerView
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        viewModels.onNext(viewModelFactory.create(requireArguments()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            // With an id, Android can save and restore the list's state, such as its scroll
            // position, when the fragment is recreated.
            id = R.id.product_list
            // The 2 here is the number of columns per row.
            layoutManager = GridLayoutManager(inflater.context, 2)
            list = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ProductListAdapter(imageService, storeConfiguration)
        list.adapter = adapter
        // The adapter touches views, so products are delivered on the main thread; an error is
        // only printed.
        subscriptions.add(viewModel.products.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.products = it }, Throwable::printStackTrace))
        // Taps on a product go to the view model, which decides what happens next.
        subscriptions.add(adapter.itemClicks().subscribe(viewModel::onProductTap))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    override fun getFragmentViewModel(): Observable<ProductListPageViewModel> = viewModels.asObservable()

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    /**
     * The reset works on the list created in onCreateView.
     */
    override fun handleReset(): Observable<Boolean> = BottomNavigationUtils.handleReset(list)

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    override fun asFragment(): Fragment = this

    companion object {
        /**
         * The selection is stored under KEY_SELECTION, the key the view model factory reads its
         * arguments with.
         */
        fun newInstance(selection: ProductSelection) = ProductListFragment().apply {
            arguments = Bundle().apply { putSerializable(ProductListPageViewModel.KEY_SELECTION, selection) }
        }

        /**
         * This gives an empty bundle rather than none, because onCreate calls requireArguments,
         * which throws when no arguments are set.
         */
        fun favorites() = ProductListFragment().apply { arguments = Bundle() }
    }
}
