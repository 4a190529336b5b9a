/*
 * Shows a promotion's bonus products in a horizontal list, driven by a
 * BonusProductPopoverViewModel built in onCreate from the product ids and promotion id that
 * newInstance stores in the arguments. The view model is kept in a BehaviorSubject, so
 * getFragmentViewModel hands its navigation requests to the host whenever the host subscribes.
 * Once the view exists, the adapter is passed to the product list view model, and the datasource's
 * products are pushed into the adapter on the main thread. Subscriptions tied to the view are
 * cleared with the view, while the view model's own disposables last until the fragment is
 * destroyed.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.SolletixApplication
import com.solletix.core.adapters.ProductListAdapter
import com.solletix.core.library.api.ImageService
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.cart.BonusProductPopoverViewModel
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import com.solletix.core.library.stores.StoreConfiguration
import javax.inject.Inject

/** A promotion's bonus products side by side; a tap opens the product to take it as the bonus. */
class BonusProductPopoverFragment : Fragment(), FragmentInterface {
    /** The promotion's bonus products (their ids) and the promotion's id. */
    class Arguments(val bonusProducts: List<String>, val promotionId: String)

    @Inject internal lateinit var dependencies: BonusProductPopoverViewModel.Dependencies
    @Inject internal lateinit var imageService: ImageService
    @Inject internal lateinit var storeConfiguration: StoreConfiguration

    /**
     * The BehaviorSubject keeps the latest view model for the viewModel getter and for late
     * subscribers; it has no value until onCreate has run.
     */
    private val viewModels = BehaviorSubject.create<BonusProductPopoverViewModel>()
    private val viewModel: BonusProductPopoverViewModel get() = viewModels.value
    /**
     * Two containers from different Rx versions: disposables holds what the view model adds
     * through its callback and is cleared in onDestroy, while subscriptions holds the view's
     * product subscription and is cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        // Both arguments are required, so a fragment not made through newInstance fails here on
        // the !! checks.
        val arguments = Arguments(requireArguments().getStringArrayList(KEY_PRODUCTS)!!, requireArguments().getString(KEY_PROMOTION)!!)
        // The bindings' observable never emits, so the arguments are the only input this fragment
        // gives the view model; the trailing lambda collects each disposable the view model
        // creates.
        viewModels.onNext(BonusProductPopoverViewModel(dependencies, BonusProductPopoverViewModel.Model(),
            BonusProductPopoverViewModel.Bindings(io.reactivex.rxjava3.core.Observable.never(), arguments)) { disposables.add(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context, RecyclerView.HORIZONTAL, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The size passed is 160 dp converted to pixels for the device's density, for example 480
        // px at density 3.
        val adapter = ProductListAdapter(imageService, storeConfiguration, ViewUtils.dpToPx(160))
        (view as RecyclerView).adapter = adapter
        // The view model is handed the new adapter each time the view is made again, because the
        // old RecyclerView and its adapter go with the old view.
        viewModel.productListViewModel.adapterSubject.onNext(adapter)
        subscriptions.add(viewModel.productListViewModel.fetchController.datasource.products
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.products = it }, Throwable::printStackTrace))
    }

    override fun onResume() {
        super.onResume()
        // The view model is told about each resume, which comes after the view exists.
        viewModel.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Each view model becomes a FragmentViewModel that carries its navigation requests, and that
     * is how a tap on a product reaches the host.
     */
    override fun getFragmentViewModel(): Observable<FragmentViewModel> =
        viewModels.map { FragmentViewModel { it.navigationRequests() } }

    companion object {
        private const val KEY_PRODUCTS = "bonusProducts"
        private const val KEY_PROMOTION = "promotionId"

        @JvmStatic
        fun newInstance(arguments: Arguments) = BonusProductPopoverFragment().apply {
            this.arguments = Bundle().apply {
                // The list is copied into an ArrayList because a Bundle stores string lists only
                // in that type.
                putStringArrayList(KEY_PRODUCTS, ArrayList(arguments.bonusProducts))
                putString(KEY_PROMOTION, arguments.promotionId)
            }
        }
    }
}
