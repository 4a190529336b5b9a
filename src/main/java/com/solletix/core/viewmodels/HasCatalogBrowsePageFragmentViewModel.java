package com.solletix.core.viewmodels;

import rx.Observable;

/** A catalog browser page whose current view model the browser can follow. */
public interface HasCatalogBrowsePageFragmentViewModel extends HasFragmentViewModel {
  @Override
  Observable<? extends CatalogBrowsePageFragmentViewModel> getFragmentViewModel();
}
