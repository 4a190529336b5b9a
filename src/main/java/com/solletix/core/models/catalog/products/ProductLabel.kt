/*
 * A product label with its text, optional background and text colour ints, and a custom flag.
 */
package com.solletix.core.models.catalog.products

class ProductLabel(val id: String, val display_text: String?, val background_color: Int?, val text_color: Int?, val custom: Boolean?)
