/*
 * Builds the slide-over web checkout screen from a snapshot of the cart, and forwards empty-cart
 * signals from whichever checkout fragment is current to a completion observer.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests;

import com.solletix.core.fragments.FragmentInterface;
import com.solletix.core.fragments.checkout.WebCheckoutFragment;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.models.cart.CartLocalState;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;

import rx.Observable;
import rx.Observer;

public class WebCheckoutNavigationRequest implements SlideOverNavigationRequest {
  private final int versionHash;
  private final String identifier;
  private final Observer<Object> completionObserver;

  /**
   * Snapshot of the cart state. Later cart changes do not update versionHash or identifier, so the
   * fragment is created for the cart as it was here.
   */
  public WebCheckoutNavigationRequest(CartCoordinator cartCoordinator, Observer<Object> completionObserver) {
    this.completionObserver = completionObserver;
    this.versionHash = CartLocalState.versionHash(cartCoordinator.getLocalState());
    this.identifier = cartCoordinator.getLocalState().getIdentifier();
  }

  @Override
  public FragmentInterface getFragment() {
    return WebCheckoutFragment.newInstance(versionHash, identifier);
  }

  public void notifyCompletionObserver(Observable<WebCheckoutFragment> fragmentObservable) {
    // Each new fragment replaces the previous subscription. When a view model stream ends, the
    // null switches to an empty stream, which drops the last view model's onEmptyCart. onEmptyCart
    // is bridged from RxJava 3 to RxJava 1 with DROP, so items the observer can't keep up with are
    // discarded.
    fragmentObservable.switchMap(fragment -> {
      // the trailing null marks the end of the view model stream
      return fragment.getFragmentViewModel().concatWith(Observable.just(null)).switchMap(vm -> {
        if(vm != null) {
          return RxJavaInterop.toV1Observable(vm.onEmptyCart(), BackpressureStrategy.DROP);
        } else {
          return Observable.empty();
        }
      });
    }).subscribe(completionObserver);
  }
}
