/*
 * Looks up an option's state in a two-level map, keyed first by variation attribute and then by
 * its value. Where either level has no entry, it hands back a fallback the caller supplies.
 */
package com.solletix.core.viewmodels.configuration;

import com.solletix.core.models.catalog.products.attributes.VariationAttribute;
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption.ItemOptionState;

import java.util.Map;

/**
 * The state of each option of each item.
 */
public class ConfigurableItemOptionStates {
	private final Map<VariationAttribute.Identifier, Map<VariationAttributeValue.Identifier, ItemOptionState>> states;

	public ConfigurableItemOptionStates(Map<VariationAttribute.Identifier, Map<VariationAttributeValue.Identifier, ItemOptionState>> states) {
		// The map is stored as passed, not copied, so later changes made by its holder show
		// through.
		this.states = states;
	}

	public ItemOptionState getState(VariationAttribute.Identifier item, VariationAttributeValue.Identifier option, ItemOptionState fallback) {
		Map<VariationAttributeValue.Identifier, ItemOptionState> options = states.get(item);
		ItemOptionState state = options == null ? null : options.get(option);
		// A missing attribute, a missing value and a value mapped to null all yield fallback,
		// which may itself be null.
		return state == null ? fallback : state;
	}
}
