package com.solletix.core.models.stores

/** A shop the store locator finds: its name and its address on one line. */
data class StoreLocation(val name: String, val address: String)
