package com.solletix.core.viewmodels.base;

import com.solletix.core.util.Optional;

import io.reactivex.rxjava3.core.Observable;

/** A view model that renders as a component tree and can ask for a component to take focus. */
public interface ComponentViewModel<C> {
  Observable<C> component();

  /** The identifier of the component to focus; empty clears focus. */
  Observable<Optional<String>> focusRequests();
}
