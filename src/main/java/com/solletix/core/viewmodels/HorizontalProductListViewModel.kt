package com.solletix.core.viewmodels

import javax.inject.Inject

/** A horizontal list of products, handed to product-list tiles, which call nothing on it yet. */
class HorizontalProductListViewModel @Inject constructor()
