package com.solletix.core.viewmodels

/** The view model of a screen shown as a popover over another. */
interface PopoverViewModel {
    fun onResume()
}
