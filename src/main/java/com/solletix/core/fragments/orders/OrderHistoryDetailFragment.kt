/*
 * Shows the detail screen for a single order. create() stores the order id in the fragment
 * arguments, and injection in init fills the dependencies provider. onCreate then builds a
 * detached view model from those arguments and a fresh Dependencies instance and hands it to
 * viewModel.create. The remaining overrides keep bottom navigation shown, ignore insets and back
 * presses, and emit false for reset.
 */
package com.solletix.core.fragments.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.ComponentFragment
import com.solletix.core.library.util.argumentsOrEmpty
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.orders.OrderHistoryDetailComponent
import com.solletix.core.viewmodels.orders.OrderHistoryDetailViewModel
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider
import rx.Observable

class OrderHistoryDetailFragment :
    ComponentFragment<OrderHistoryDetailViewModel, OrderHistoryDetailComponent>() {

    companion object {
        const val BUNDLE_ORDER_DETAIL_ID = "orderDetailId"
        /**
         * This factory is the only code shown that puts the order id into the arguments, so a
         * fragment built with the bare constructor reaches createDetached without it.
         */
        fun create(orderId: String): OrderHistoryDetailFragment {
            return OrderHistoryDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_ORDER_DETAIL_ID, orderId)
                }
            }
        }
    }

    @Inject
    internal lateinit var viewModelDependenciesProvider: Provider<OrderHistoryDetailViewModel.Dependencies>

    init {
        // Injection runs in the constructor so viewModelDependenciesProvider is set before
        // onCreate reaches onCreateViewModel; touching the lateinit field earlier would throw.
        SolletixApplication.getComponent().inject(this)
    }

    override fun viewModelBindings(): Any =
        OrderHistoryDetailViewModel.Bindings(componentHostView)

    override fun asFragment(): Fragment {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detached view model is passed to viewModel.create only after super.onCreate has run.
        viewModel.create(onCreateViewModel(savedInstanceState))
    }

    override fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<
            Any,
            Any,
            Any,
            OrderHistoryDetailViewModel> {
        // Each call takes a new get() from the provider and pairs it with the arguments bundle
        // filled by create().
        return OrderHistoryDetailViewModel.createDetached(argumentsOrEmpty, viewModelDependenciesProvider.get())
    }

    override fun onViewModelAttached(viewModel: OrderHistoryDetailViewModel): Disposable {
        // No subscriptions are tied to attachment, so an empty Disposable is returned.
        return Disposable.empty()
    }

    override fun applyBottomInset(bottomPixels: Int) {}
    override fun shouldDisplayBottomNavigation(): Observable<Boolean> = Observable.just(true)
    override fun applyBottomNavigationTranslationY(translationY: Float) {}
    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())
    override fun onInterceptBackPressed(): Boolean = false

    override fun handleReset(): Observable<Boolean> = Observable.just(false)
}
