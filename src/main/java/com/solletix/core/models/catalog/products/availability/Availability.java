package com.solletix.core.models.catalog.products.availability;

import com.solletix.core.models.catalog.products.PriceInfo;
import com.solletix.core.models.catalog.products.ProductInfo;

import java.util.Objects;

/**
 * Whether a product can be bought now; a stock answer may also carry its current price.
 */
public class Availability implements PriceInfo {
	public static final Availability SALABLE = new Availability(true);
	public static final Availability NOT_SALABLE = new Availability(false);

	public final boolean availability;

	public Availability(boolean availability) {
		this.availability = availability;
	}

	/** What a product's own flag says, when no stock answer is known. */
	public static Availability defaultAvailabilityForProduct(ProductInfo product) {
		return product.isAvailable() ? SALABLE : NOT_SALABLE;
	}

	public boolean isPurchaseAllowed() {
		return availability;
	}

	@Override
	public Double getEffectivePrice() {
		return null;
	}

	@Override
	public Double getOriginalPrice() {
		return null;
	}

	@Override
	public boolean isFreeOfCharge() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((Availability) o).availability == availability
			&& Objects.equals(((Availability) o).getEffectivePrice(), getEffectivePrice());
	}

	@Override
	public int hashCode() {
		return Objects.hash(availability, getEffectivePrice());
	}
}
