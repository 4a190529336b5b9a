/*
 * Stores a content-page item in a Bundle under one fixed key and reads it back; item() returns
 * null when the arguments or the entry are missing.
 */
package com.solletix.core.viewmodels.contentpages

import android.os.Bundle
import com.solletix.core.jsonmodels.Content_page_item

/** Carries a content-page item in a screen's arguments. */
object ContentPagesViewModelFactory {
    private const val ITEM_KEY = "content_page_item"

    @JvmStatic
    fun bundle(item: Content_page_item) = Bundle().apply { putSerializable(ITEM_KEY, item) }

    @JvmStatic
    fun item(arguments: Bundle?): Content_page_item? = arguments?.getSerializable(ITEM_KEY) as Content_page_item?
}
