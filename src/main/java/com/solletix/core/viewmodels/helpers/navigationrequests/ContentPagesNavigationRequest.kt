package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.viewmodels.InAppBrowserViewModel

/** Opens the next level of the content-page tree: [item]'s table of contents. */
class ContentPagesNavigationRequest private constructor(val item: Content_page_item) : NavigationRequest {
    companion object {
        /** A table of contents opens as a screen of its own; a page opens its URL in the in-app browser. */
        @JvmStatic
        fun create(item: Content_page_item): NavigationRequest =
            if (item.type == Content_page_item.Type.TOC) ContentPagesNavigationRequest(item)
            else InAppBrowserRequest(InAppBrowserViewModel.Settings.defaultSettings(item.url.toString()))
    }
}
