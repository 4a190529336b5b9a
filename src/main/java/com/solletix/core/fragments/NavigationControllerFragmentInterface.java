package com.solletix.core.fragments;

import com.solletix.core.util.Optional;

import rx.Observable;

/**
 * A screen on a NavigationController's stack, hosted above a bottom navigation bar.
 */
public interface NavigationControllerFragmentInterface extends FragmentInterface {
  default void onAppearTransitionStart() {}

  default void onAppearTransitionEnd() {}

  default void onDisappearTransitionStart() {}

  default void onDisappearTransitionEnd(boolean isFragmentBeingRemoved) {}

  /** The height in pixels the bottom navigation covers. */
  default void applyBottomInset(int bottomInset) {}

  void applyBottomNavigationTranslationY(float translationY);

  default Observable<Boolean> shouldDisplayBottomNavigation() {
    return Observable.just(true);
  }

  /** The height of a view the screen shows above the bottom navigation, if any. */
  Observable<Optional<Integer>> bottomAccessoryViewHeight();

  /** Called when the current tab is tapped again; true when the screen reset itself (e.g. scrolled to the top). */
  default Observable<Boolean> handleReset() {
    return Observable.just(false);
  }
}
