/*
 * Wraps a home-wall grid entry whose tile is a product list and builds one horizontal list view
 * model per tile to show those products. The constructor takes a fresh list view model from the
 * provider. It points that model's data source at the tile's product ids, with the
 * detailed-products spec wrapped in a WrapperDatasource spec. The tile reports view type 2 and
 * reports success at once.
 */
package com.solletix.core.viewmodels.home.tiles;

import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource;
import com.solletix.core.library.datasources.WrapperDatasource;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.models.home.ProductListTile;
import com.solletix.core.viewmodels.HorizontalProductListViewModel;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import javax.inject.Provider;

import io.reactivex.rxjava3.core.Observable;

/** A tile holding a horizontal list of the tile's products. */
public class ProductListTileViewModel extends HomeWallTileViewModel {
  private final HorizontalProductListViewModel listViewModel;

  public ProductListTileViewModel(GridTileEntry tileEntry, Provider<HorizontalProductListViewModel> listViewModelProvider, VisitorManager visitorManager) {
    super(tileEntry);
    listViewModel = listViewModelProvider.get();
    // getTile() runs here, during construction, so the entry must hold a ProductListTile or the
    // cast throws before the object exists.
    listViewModel.initDatasource(new WrapperDatasource.Spec(new MultipleDetailedProductsDatasource.Spec(getTile().productIds)));
  }

  public HorizontalProductListViewModel getListViewModel() {
    return listViewModel;
  }

  public ProductListTile getTile() {
    return (ProductListTile) tileEntry.tile;
  }

  @Override
  public String getContentDescription() {
    return getTile().title;
  }

  @Override
  public int getViewType() {
    return 2;
  }

  @Override
  public Observable<Boolean> loadingSucceeded() {
    return Observable.just(true);
  }
}
