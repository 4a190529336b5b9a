package com.solletix.core.fragments;

import androidx.fragment.app.Fragment;

import com.solletix.core.viewmodels.base.FragmentViewModel;

import rx.Observable;

/**
 * A screen a host shows: the host reads its view model's navigation requests and offers it back presses first.
 */
public interface FragmentInterface {
  /** Emits the current view model, null while there is none. */
  Observable<? extends FragmentViewModel> getFragmentViewModel();

  /** True when the screen consumed the back press. */
  default boolean onInterceptBackPressed() {
    return false;
  }

  default Fragment asFragment() {
    return (Fragment) this;
  }
}
