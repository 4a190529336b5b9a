package com.solletix.core.library.datasources.purchasecontext

/** A product taken as the bonus of the promotion with [promotionId]. */
data class BonusProductPurchaseContext(val promotionId: String) : ProductPurchaseContext
