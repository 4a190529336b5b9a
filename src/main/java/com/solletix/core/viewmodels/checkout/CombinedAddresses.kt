package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Addresses

/** The order goes to the billing address, so one address stands for both. */
fun Addresses.showCombined(): Boolean = billing_address != null && shipping_address == null

@JvmName("showCombinedAddresses")
fun showCombined(addresses: Addresses): Boolean = addresses.showCombined()
