package com.solletix.core.viewmodels.checkout

import com.solletix.core.models.checkout.PickUpPoint

/** One pick-up point as a row shows it. */
class PickUpPointItemViewModel(val point: PickUpPoint) {
    val title: String get() = point.name
}
