/*
 * Builds extra product-description rows from four custom product attributes. install must run
 * before getItems, because getItems reads row labels through the resources captured there, and
 * reading them uninstalled throws once any attribute is present. Each attribute the product has
 * yields one row; its label comes from a localized string and its link flag from whether the value
 * parses as a URL.
 */
package com.solletix.ladress.extensions

import android.webkit.URLUtil
import com.solletix.core.extensions.ProductDescriptionExtension
import com.solletix.core.extensions.ProductDescriptionExtensionPoint
import com.solletix.core.library.datasources.purchasecontext.ProductPurchaseContext
import com.solletix.core.library.productdetail.description.ProductDescriptionConfiguration
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.catalog.products.ProductInfo

class LaDressDescriptionItemExtension : ProductDescriptionExtension {
	private lateinit var resources: Resources

	override fun install(extensionPoint: ProductDescriptionExtensionPoint) {
		resources = extensionPoint.resources
	}

	override fun getItems(productInfo: ProductInfo, productPurchaseContext: ProductPurchaseContext?): Collection<ProductDescriptionConfiguration> {
		val items = mutableListOf<ProductDescriptionConfiguration>()
		val attributeNames = listOf(
			"c_materialAndCare",
			"shippingDelivery",
			"exchangesReturns",
			"helpAdvice"
		)

		// Absent attributes are skipped but still use up their index, so ids stay tied to list
		// position: helpAdvice is 3400 (3100 + 3 * 100) even if earlier ones are missing.
		attributeNames
			.forEachIndexed { index, attributeName ->
				productInfo.getCustomAttributeString(attributeName)?.let { value ->
					val isUrl = URLUtil.isValidUrl(value)
					// Row ids start at 3100 and are spaced by 100 per attribute position
					val identifier = 3100 + (index * 100)
					// Drops the c_ prefix to form the key, so c_materialAndCare looks up
					// listItem_materialAndCare.
					val stringName = resources.getString("listItem_" + attributeName.replace("c_", ""))

					items += ProductDescriptionExtension.RowDescriptionConfiguration(
						attributeName, identifier, isUrl, stringName, value
					)
				}
			}

		return items
	}
}
