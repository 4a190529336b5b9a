/*
 * Maps each configurable item to its chosen value, and subclasses supply copy.
 */
package com.solletix.core.models.catalog.products;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The value chosen for each configurable item of a product.
 */
public abstract class ProductConfiguration<K, V> {
	protected final Map<K, V> data;

	public ProductConfiguration() {
		this(new HashMap<>());
	}

	public ProductConfiguration(Map<K, V> data) {
		// The given map is kept as it is, so later changes to it show through.
		this.data = data;
	}

	/**
	 * True when every item-value pair of other is also here, so an empty other is always
	 * contained; {size=M, color=red} contains {size=M}.
	 */
	public boolean containsAll(ProductConfiguration<K, V> other) {
		return data.entrySet().containsAll(other.data.entrySet());
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public boolean hasValueForItem(K item) {
		return data.containsKey(item);
	}

	public V getValueForItem(K item) {
		return data.get(item);
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return data.entrySet();
	}

	public abstract ProductConfiguration<K, V> copy();

	@Override
	public boolean equals(Object o) {
		// Equal only to an object of the same class with an equal map, which matches hashCode
		// using the map's hash.
		return o != null && getClass() == o.getClass() && data.equals(((ProductConfiguration<?, ?>) o).data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}
}
