/*
 * Popover view model that lists a promotion's bonus products in a horizontal product list and
 * turns item clicks into detail navigation requests. On construction it gets a list view model
 * from the injected provider. It then points that list at a datasource spec built from the
 * fragment arguments' bonus products and promotion id. Unbinding returns the model unchanged,
 * since Model holds no state.
 */
package com.solletix.core.viewmodels.cart

import android.content.Context
import android.os.Parcelable

import com.solletix.core.fragments.BonusProductPopoverFragment
import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.datasources.BonusDetailedProductsDatasource
import com.solletix.core.library.datasources.WrapperDatasource
import com.solletix.core.library.datasources.purchasecontext.BonusProductPurchaseContext
import com.solletix.core.library.resources.Resources
import com.solletix.core.viewmodels.HorizontalProductListViewModel
import com.solletix.core.viewmodels.PopoverViewModel
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BonusProductDetailNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.disposables.Disposable

import javax.inject.Inject
import javax.inject.Provider

import rx.Observable
import rx.subjects.BehaviorSubject

class BonusProductPopoverViewModel(
  dependencies: Dependencies,
  model: Model,
  bindings: Bindings,
  disposable: (Disposable) -> Unit
) : BaseViewModel<BonusProductPopoverViewModel.Dependencies, BonusProductPopoverViewModel.Model, BonusProductPopoverViewModel.Bindings>(
  dependencies, model, bindings
),
  PopoverViewModel {

  val productListViewModel = dependencies.productListViewModelProvider.get()


  val recyclerViewSavedState: BehaviorSubject<Parcelable> = BehaviorSubject.create();

  override fun unbind(): Model {
    return model
  }

  private var spec: WrapperDatasource.Spec =
    WrapperDatasource.Spec(
      BonusDetailedProductsDatasource.Spec(
        bindings.arguments.bonusProducts,
        BonusProductPurchaseContext(bindings.arguments.promotionId)
      )
    )

  /**
   * This must follow the productListViewModel and spec declarations, because Kotlin runs property
   * initialisers and init blocks in declaration order, and placed earlier it would see them
   * uninitialised.
   */
  init {
    productListViewModel.initDatasource(spec)

  }

  /**
   * The datasource's product detail spec is read at each click rather than once, so each request
   * carries the spec the datasource has at that moment.
   */
  fun navigationRequests(): Observable<NavigationRequest> {
    // follow the clicked item positions of the current adapter
    return productListViewModel.adapterSubject.switchMap { adapter -> adapter.itemClicks() }
      .map { BonusProductDetailNavigationRequest(
        productListViewModel.fetchController.datasource.productDetailSpec,
        it
      ) }
  }


  override fun onResume() {

  }

  class Dependencies @Inject constructor(
    var context: Context,
    var resources: Resources,
    var analyticsTracker: AnalyticsTracker,
    var productListViewModelProvider: Provider<HorizontalProductListViewModel>
  )

  class Model

  class Bindings(
    val clicks: io.reactivex.rxjava3.core.Observable<Any>,
    val arguments: BonusProductPopoverFragment.Arguments
  )
}
