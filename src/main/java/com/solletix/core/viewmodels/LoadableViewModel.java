package com.solletix.core.viewmodels;

import io.reactivex.rxjava3.core.Observable;

/** A view model whose content loads, and says whether it did. */
public interface LoadableViewModel {
	Observable<Boolean> loadingSucceeded();
}
