package com.solletix.core.models.cart;

import java.util.List;

/**
 * A cart item as kept on the device; a product taken as a promotion's bonus keeps that promotion's id.
 */
public class ProductCartItemLocalState {
	private final List<ConfigurationEntry> configurationEntries;
	private final String promotionId;

	public ProductCartItemLocalState(List<ConfigurationEntry> configurationEntries) {
		this(configurationEntries, null);
	}

	public ProductCartItemLocalState(List<ConfigurationEntry> configurationEntries, String promotionId) {
		this.configurationEntries = configurationEntries;
		this.promotionId = promotionId;
	}

	public List<ConfigurationEntry> getConfigurationEntries() {
		return configurationEntries;
	}

	public String getPromotionId() {
		return promotionId;
	}
}
