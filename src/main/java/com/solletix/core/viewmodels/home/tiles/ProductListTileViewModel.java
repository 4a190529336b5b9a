package com.solletix.core.viewmodels.home.tiles;

import com.solletix.core.library.accounts.VisitorManager;
import com.solletix.core.models.home.GridTileEntry;
import com.solletix.core.viewmodels.HorizontalProductListViewModel;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;

import javax.inject.Provider;

import io.reactivex.rxjava3.core.Observable;

/** A tile holding a horizontal product list; the store's home wall has none of these yet. */
public class ProductListTileViewModel extends HomeWallTileViewModel {

  public ProductListTileViewModel(GridTileEntry tileEntry, Provider<HorizontalProductListViewModel> listViewModelProvider, VisitorManager visitorManager) {
    super(tileEntry);
  }

  @Override
  public String getContentDescription() {
    return null;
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
