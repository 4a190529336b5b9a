/*
 * Reads loyalty settings and turns absent values into defaults: an empty USP list, and false for
 * each of the three feature flags.
 */
package com.solletix.core.models.settings;

import com.solletix.core.jsonmodels.Loyalty;
import com.solletix.core.jsonmodels.Usp;
import com.solletix.core.library.util.Boxing;
import com.solletix.core.library.util.F;

import java.util.Collections;
import java.util.List;

public class LoyaltyConfiguration {

	private final Loyalty loyalty;

	public LoyaltyConfiguration(Loyalty loyalty) {
		if (loyalty == null) {
			// A null argument becomes an empty Loyalty, so the getters below never call through a
			// null field.
			this.loyalty = new Loyalty();
		} else {
			this.loyalty = loyalty;
		}
	}

	public List<Usp> getUsps() {
		final List<Usp> usps = F.optionalMap(loyalty, Loyalty::getUsps);
		// coalesce falls back to an empty list when getUsps yields null.
		return F.coalesce(usps, Collections.emptyList());
	}

	public boolean isVouchersFeatureEnabled() {
		return Boxing.b(loyalty.getFeature_vouchers(), false);
	}

	public boolean isVouchersInCartFeatureEnabled() {
		return Boxing.b(loyalty.getFeature_vouchers_in_cart(), false);
	}

	public boolean isPointsBalanceFeatureEnabled() {
		return Boxing.b(loyalty.getFeature_points_balance(), false);
	}
}
