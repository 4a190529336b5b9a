package com.solletix.core.fragments;

import com.solletix.core.util.Optional;

import rx.Observable;

/** A page of the catalog browser, hosted above the bottom navigation. */
public interface CatalogBrowsePageFragment extends FragmentInterface {
  void applyBottomNavigationTranslationY(float translationY);

  /** Called when the current tab is tapped again; true when the page reset itself. */
  Observable<Boolean> handleReset();

  Observable<Optional<Integer>> bottomAccessoryViewHeight();
}
