package com.solletix.core.library.datasources

import com.solletix.core.library.datasources.purchasecontext.BonusProductPurchaseContext

/** A promotion's bonus products. */
class BonusDetailedProductsDatasource {
    /** The bonus products' ids, bought as the promotion's bonus. */
    class Spec(bonusProducts: List<String>, purchaseContext: BonusProductPurchaseContext) :
        MultipleDetailedProductsDatasource.Spec(bonusProducts, purchaseContext)
}
