/*
 * Describes one option of a configurable item as streams of its image, prices, product info,
 * availability and selection. The State enum ranks availability from worst to best by declaration
 * order. ItemOptionState pairs such a state with a back-in-stock flag as an immutable value that
 * compares by content.
 */
package com.solletix.core.viewmodels.configuration;

import com.solletix.core.models.catalog.products.PriceInfo;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.core.models.catalog.products.availability.Availability;

import rx.Observable;

/**
 * One choice of a configurable item, such as size M.
 */
public interface ConfigurableItemOption {

	enum State {
		COMPLETELY_UNAVAILABLE, CONFIGURATION_UNAVAILABLE, AVAILABLE;

		/**
		 * Returns the better of the two states by declaration order:
		 * COMPLETELY_UNAVAILABLE.max(AVAILABLE) gives AVAILABLE, and for equal states this one is
		 * returned.
		 */
		public State max(State other) {
			return compareTo(other) >= 0 ? this : other;
		}
	}

	final class ItemOptionState {
		private final State state;
		private final boolean backInStockEnabledForProduct;

		public ItemOptionState(State state, boolean backInStockEnabledForProduct) {
			this.state = state;
			this.backInStockEnabledForProduct = backInStockEnabledForProduct;
		}

		public State getState() {
			return state;
		}

		public boolean isBackInStockEnabledForProduct() {
			return backInStockEnabledForProduct;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ItemOptionState && ((ItemOptionState) o).state == state
				&& ((ItemOptionState) o).backInStockEnabledForProduct == backInStockEnabledForProduct;
		}

		@Override
		public int hashCode() {
			// Doubling the enum's hash and adding 1 for the flag gives equal objects equal hashes,
			// as equals() above requires.
			return state.hashCode() * 2 + (backInStockEnabledForProduct ? 1 : 0);
		}
	}

	String getName();

	Observable<String> getImagePath();

	Observable<ItemOptionState> getState();

	Observable<PriceInfo> getPriceInfo();

	Observable<ProductInfo> getMasterProductInfo();

	Observable<ProductInfo> getProductInfo();

	Observable<Availability> getAvailability();

	Observable<Boolean> isExistingProduct();

	Observable<Boolean> isBackInStockEnabledForProduct();

	Observable<Boolean> isSelected();
}
