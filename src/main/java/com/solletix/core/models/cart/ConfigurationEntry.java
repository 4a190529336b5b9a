/*
 * An attribute id and a value id for one chosen option of a cart item. configuration turns a list
 * of them, in list order, into a VariableProductConfiguration of VariationAttributeValue
 * identifiers. An empty list gives a configuration built from an empty identifier list.
 */
package com.solletix.core.models.cart;

import com.solletix.core.models.catalog.products.VariableProductConfiguration;
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One chosen value of a cart item's configuration.
 */
public class ConfigurationEntry {
	private final String attributeId;
	private final String valueId;

	public ConfigurationEntry(String attributeId, String valueId) {
		this.attributeId = attributeId;
		this.valueId = valueId;
	}

	public static VariableProductConfiguration configuration(List<ConfigurationEntry> entries) {
		List<VariationAttributeValue.Identifier> identifiers = new ArrayList<>();
		for (ConfigurationEntry entry : entries) {
			identifiers.add(new VariationAttributeValue.Identifier(entry.attributeId, entry.valueId));
		}
		return new VariableProductConfiguration(identifiers);
	}
}
