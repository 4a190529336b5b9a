/*
 * Shows a product list tile as a horizontal RecyclerView. Each bind creates a new
 * ProductListAdapter, puts it on the list and hands it to the list view model's adapter subject.
 * It then subscribes, on the older RxJava API, to the datasource's products and pushes each list
 * into the adapter on the main thread. The returned disposable ends both the base binding and that
 * subscription. This tile never reports touches.
 */
package com.solletix.core.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solletix.core.adapters.ProductListAdapter;
import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.extensions.ExtensionProvider;
import com.solletix.core.ui.HomeWallTileView;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.HorizontalProductListViewModel;
import com.solletix.core.viewmodels.home.tiles.ProductListTileViewModel;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** A product-list tile: its products side by side, each with its image, name and price. */
public class HomeWallProductListTileView extends HomeWallTileView<ProductListTileViewModel> {
  /**
   * Stored only to build a new adapter on every bind.
   */
  private final ImageService imageService;
  private final ExtensionProvider extensionProvider;
  private final RecyclerView list;

  public HomeWallProductListTileView(Context context, ImageService imageService, ExtensionProvider extensionProvider) {
    super(context, null, 0, 0);
    this.imageService = imageService;
    this.extensionProvider = extensionProvider;
    list = new RecyclerView(context);
    // Horizontal and not reversed, so products run from the start edge.
    list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public HomeWallProductListTileView asView() {
    return this;
  }

  @Override
  public Disposable bindViewModel(ProductListTileViewModel viewModel) {
    HorizontalProductListViewModel listViewModel = viewModel.getListViewModel();
    // The adapter is given 140 dp converted to pixels for the screen density.
    ProductListAdapter adapter = new ProductListAdapter(imageService, extensionProvider, ViewUtils.dpToPx(140));
    list.setAdapter(adapter);
    // Gives the list view model the same adapter instance the list is showing.
    listViewModel.getAdapterSubject().onNext(adapter);
    // Products are delivered on the main thread because the adapter drives the RecyclerView; an
    // error is printed and ends this subscription.
    Subscription products = listViewModel.getFetchController().getDatasource().getProducts()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(adapter::setProducts, Throwable::printStackTrace);
    // Wraps the v1 Subscription in a v3 Disposable, so one dispose ends both systems' streams.
    return new CompositeDisposable(super.bindViewModel(viewModel), Disposable.fromAction(products::unsubscribe));
  }

  @Override
  public Observable<Optional<OnTileMotionEvent>> tileTouches() {
    // Never emits or completes: this tile reports no touches.
    return Observable.never();
  }
}
