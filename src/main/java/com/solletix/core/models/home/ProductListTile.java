package com.solletix.core.models.home;

import java.util.List;

/** A tile showing a row of products. */
public class ProductListTile extends Tile {
	public final List<String> productIds;
	public final String title;

	public ProductListTile(LinkedResource resource, List<String> productIds, String title) {
		super(resource);
		this.productIds = productIds;
		this.title = title;
	}
}
