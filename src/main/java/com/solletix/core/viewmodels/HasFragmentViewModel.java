package com.solletix.core.viewmodels;

import com.solletix.core.viewmodels.base.FragmentViewModel;

import rx.Observable;

/** A screen whose current view model its host can follow. */
public interface HasFragmentViewModel {
  Observable<? extends FragmentViewModel> getFragmentViewModel();
}
