package com.solletix.core.viewmodels;

import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.filters.FilterableProductListViewModel;

/** The view model of a page of the catalog browser; the browser tells it how its page moves. */
public interface CatalogBrowsePageFragmentViewModel extends FragmentViewModel {
  default void onPageScrolled(float position) {}

  default void onVisibilityWillChange(boolean visible) {}

  /** The page's product list whose filters and sorting can be chosen, null when it has none. */
  default FilterableProductListViewModel asFilterableVM() {
    return null;
  }
}
