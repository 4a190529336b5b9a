package com.solletix.core.viewmodels.checkout

/** A select-method state whose method details are being loaded. */
internal class LoadedMethodState(val state: CheckoutSelectMethodViewModel.State)
