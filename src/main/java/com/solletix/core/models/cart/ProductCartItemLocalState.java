package com.solletix.core.models.cart;

import java.util.List;

/**
 * A cart item as kept on the device.
 */
public class ProductCartItemLocalState {
	private final List<ConfigurationEntry> configurationEntries;

	public ProductCartItemLocalState(List<ConfigurationEntry> configurationEntries) {
		this.configurationEntries = configurationEntries;
	}

	public List<ConfigurationEntry> getConfigurationEntries() {
		return configurationEntries;
	}
}
