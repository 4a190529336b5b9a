package com.solletix.core.viewmodels;

import com.solletix.core.viewmodels.base.FragmentViewModel;

/** The view model of a page of the catalog browser; the browser tells it how its page moves. */
public interface CatalogBrowsePageFragmentViewModel extends FragmentViewModel {
  void onPageScrolled(float position);

  void onVisibilityWillChange(boolean visible);
}
