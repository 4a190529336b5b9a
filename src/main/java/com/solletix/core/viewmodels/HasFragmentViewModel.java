package com.solletix.core.viewmodels;

import com.solletix.core.viewmodels.base.FragmentViewModel;

import rx.Observable;

/** A screen whose view model a host can read (null while the screen has no view). */
public interface HasFragmentViewModel {
  Observable<? extends FragmentViewModel> getFragmentViewModel();
}
