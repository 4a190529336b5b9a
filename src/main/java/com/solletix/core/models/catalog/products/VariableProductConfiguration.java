/*
 * Holds a variant selection as a map from variation attribute to chosen value, kept in the
 * inherited data map. The with, without and withAll methods leave the receiver unchanged: they
 * copy data into a new HashMap, edit the copy and wrap it, or return this when nothing would
 * change. matchesPartially turns a configuration into a predicate for picking variants of a
 * VariableProduct.
 */
package com.solletix.core.models.catalog.products;

import com.solletix.core.models.catalog.products.attributes.VariationAttribute;
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func0;

public class VariableProductConfiguration extends ProductConfiguration<VariationAttribute.Identifier, VariationAttributeValue.Identifier> {

	public VariableProductConfiguration(Map<VariationAttribute.Identifier, VariationAttributeValue.Identifier> data) {
		super(data);
	}

	public VariableProductConfiguration(VariationAttributeValue.Identifier identifier) {
		super();
		// The key comes from the value itself, so each entry sits under its value's own attribute.
		data.put(identifier.getAttributeIdentifier(), identifier);
	}

	public VariableProductConfiguration(List<VariationAttributeValue.Identifier> identifiers) {
		super();
		// Identifiers that share an attribute overwrite each other, and the later one wins: red
		// then blue under color leaves color=blue.
		for (VariationAttributeValue.Identifier identifier : identifiers) {
			data.put(identifier.getAttributeIdentifier(), identifier);
		}
	}

	/**
	 * One instance is handed to every emptyConfiguration caller, so it must not be mutated.
	 */
	private static final VariableProductConfiguration EMPTY = new VariableProductConfiguration(new HashMap<>());

	public static VariableProductConfiguration emptyConfiguration() {
		return EMPTY;
	}

	public VariableProductConfiguration configurationWith(VariationAttributeValue.Identifier identifier) {
		return configurationWith(identifier.getAttributeIdentifier(), identifier);
	}

	public VariableProductConfiguration configurationWith(VariationAttribute.Identifier attribute, VariationAttributeValue.Identifier value) {
		HashMap<VariationAttribute.Identifier, VariationAttributeValue.Identifier> newData = new HashMap<>(data);
		// put replaces any existing choice: {color=red} with size=M gives {color=red, size=M},
		// while with color=blue gives {color=blue}.
		newData.put(attribute, value);
		return new VariableProductConfiguration(newData);
	}

	public VariableProductConfiguration configurationWithout(VariationAttribute.Identifier attribute) {
		if (data.containsKey(attribute)) {
			HashMap<VariationAttribute.Identifier, VariationAttributeValue.Identifier> newData = new HashMap<>(data);
			newData.remove(attribute);
			return new VariableProductConfiguration(newData);
		} else {
			// There is nothing to remove, so the same instance is returned instead of an equal
			// copy.
			return this;
		}
	}

	public VariableProductConfiguration configurationWithAll(VariableProductConfiguration configuration) {
		if (configuration.data.size() == 0) {
			return this;
		}
		HashMap<VariationAttribute.Identifier, VariationAttributeValue.Identifier> newData = new HashMap<>(data);
		// The argument's entries win on shared attributes: {color=red, size=M} with {color=blue}
		// gives {color=blue, size=M}.
		newData.putAll(configuration.data);
		return new VariableProductConfiguration(newData);
	}

	@Override
	public VariableProductConfiguration copy() {
		return new VariableProductConfiguration(new HashMap<>(data));
	}

	public static VariableProductConfiguration create(Func0<Map<VariationAttribute.Identifier, VariationAttributeValue.Identifier>> newInstance) {
		Map<VariationAttribute.Identifier, VariationAttributeValue.Identifier> original;
		// Calls the supplier once. A null map yields null, not an empty configuration, and a
		// non-null map is copied before wrapping.
		original = newInstance.call();

		if (original != null) {
			return new VariableProductConfiguration(new HashMap<>(original));
		}

		return null;
	}

	public VariableProduct.VariantPredicate matchesPartially() {
		return variant -> {
			final VariableProductConfiguration variantConfiguration = variant.getConfiguration();
			// A variant without a configuration never matches; otherwise the result is its
			// containsAll check against this configuration.
			return variantConfiguration != null && variantConfiguration.containsAll(VariableProductConfiguration.this);
		};
	}
}
