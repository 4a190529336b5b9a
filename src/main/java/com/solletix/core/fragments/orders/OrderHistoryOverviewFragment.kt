/*
 * Shows the order history overview and clears the repository's order history when the fragment is
 * destroyed. Injection in init fills the provider and immediately takes one Dependencies instance
 * into dependencies, which only onDestroy uses. onCreateViewModel calls get() again to build the
 * detached view model that onCreate passes to viewModel.create. The bottom-navigation, inset,
 * back-press and reset overrides match the detail fragment.
 */
package com.solletix.core.fragments.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.solletix.core.SolletixApplication
import com.solletix.core.fragments.ComponentFragment
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.orders.OrderHistoryOverviewComponent
import com.solletix.core.viewmodels.orders.OrderHistoryOverviewViewModel
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider
import rx.Observable

class OrderHistoryOverviewFragment :
    ComponentFragment<OrderHistoryOverviewViewModel, OrderHistoryOverviewComponent>() {

    @Inject
    internal lateinit var viewModelDependenciesProvider: Provider<OrderHistoryOverviewViewModel.Dependencies>
    val dependencies: OrderHistoryOverviewViewModel.Dependencies

    init {
        SolletixApplication.getComponent().inject(this)
        // This must follow inject in the same block because the lateinit provider is unset before
        // it. Whether this instance and the view model's one are the same object depends on the
        // provider's scope.
        dependencies = viewModelDependenciesProvider.get()
    }

    override fun viewModelBindings(): Any =
        OrderHistoryOverviewViewModel.Bindings(componentHostView)

    override fun asFragment(): Fragment {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.create(onCreateViewModel(savedInstanceState))
    }

    override fun onDestroy() {
        // Clearing uses the instance taken in init, not the one the view model received, and runs
        // before super.onDestroy.
        dependencies.repository.clearOrderHistory()
        super.onDestroy()
    }

    override fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<
            Any,
            Any,
            Any,
            OrderHistoryOverviewViewModel> {
        // This is a separate get() call from the one that set the dependencies field.
        return OrderHistoryOverviewViewModel.createDetached(viewModelDependenciesProvider.get())
    }

    override fun onViewModelAttached(viewModel: OrderHistoryOverviewViewModel): Disposable {
        return Disposable.empty()
    }

    override fun applyBottomInset(bottomPixels: Int) {}
    override fun shouldDisplayBottomNavigation(): Observable<Boolean> = Observable.just(true)
    override fun applyBottomNavigationTranslationY(translationY: Float) {}
    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())
    override fun onInterceptBackPressed(): Boolean = false

    override fun handleReset(): Observable<Boolean> = Observable.just(false)
}
