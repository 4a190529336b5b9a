package com.solletix.core.viewmodels.configuration;

import rx.Observable;

/**
 * Something of a product the customer chooses, such as its size.
 */
public interface ConfigurableItem {
	String getTitle();

	String getId();

	Observable<String> getValueString();

	Observable<ConfigurableItemOption.ItemOptionState> getState();
}
