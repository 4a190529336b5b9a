package com.solletix.core.viewmodels.accounts;

import com.solletix.core.viewmodels.base.FragmentViewModel;

import io.reactivex.rxjava3.core.Observable;

/** The view model of a screen of the account area. */
public interface AccountsViewModel extends FragmentViewModel {
  /** When the screen's header plays its opening animation; none by default. */
  default Observable<Integer> headerOpenAnimationTriggers() {
    return Observable.empty();
  }
}
