package com.solletix.core.library.components.specs.composite

import com.solletix.core.models.checkout.CheckoutMethodOptions

/** What the selected checkout method shows below its row: its options, or its pick-up points. */
sealed class SelectedMethodDetails {
    sealed class Select : SelectedMethodDetails() {
        data class Selected(val option: CheckoutMethodOptions.Select.Option, val hasMoreOptions: Boolean) : Select()
        data class List(val options: kotlin.collections.List<CheckoutMethodOptions.Select.Option>, val isCollapsed: Boolean, val canToggle: Boolean) : Select()
    }

    data class PickUpPoints(val state: PickUpPointsMethodDetailsComponent.State) : SelectedMethodDetails()
}
