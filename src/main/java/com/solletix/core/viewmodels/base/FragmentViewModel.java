package com.solletix.core.viewmodels.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import rx.Observable;

/**
 * The view model of a screen: the host routes its navigation requests and forwards the screen's lifecycle.
 */
public interface FragmentViewModel {
  Observable<NavigationRequest> navigationRequests();

  default void onCreate(Fragment fragment, @Nullable Bundle savedInstanceState) {}

  default void onResume() {}

  default void onPause() {}
}
