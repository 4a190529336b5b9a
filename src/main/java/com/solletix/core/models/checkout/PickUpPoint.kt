package com.solletix.core.models.checkout

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.Identifier

/** A place where a pick-up shipping method delivers. */
data class PickUpPoint(val id: Id, val name: String) : Entity<PickUpPoint> {
    override fun getIdentifier(): Identifier<PickUpPoint> = id

    data class Id(val checkoutMethodCode: String, val pickUpPointId: String) : Identifier<PickUpPoint>
}

/** The pick-up points near the address of the checkout [base], per shipping method code. */
data class NearbyPickUpPoints(val base: Checkout, val nearby: Map<String, List<PickUpPoint.Id>>) {
    fun adding(ids: List<PickUpPoint.Id>, checkoutMethodCode: String) = copy(nearby = nearby + (checkoutMethodCode to ids))
}
