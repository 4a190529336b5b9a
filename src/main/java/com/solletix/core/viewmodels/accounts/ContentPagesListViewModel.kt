/*
 * Builds a tree of ContentPageItem from a JSON content page item, turning each node's icon name
 * into a drawable resource id, then drops the root's direct children that should not be shown for
 * the current login state. The root JSON comes either from the API controller, with the login flag
 * given by the caller, or straight from the caller, with the flag taken from each
 * effective-account emission. parse walks the whole tree, but copyPruned filters only the first
 * level, so deeper children are kept as they are.
 */
package com.solletix.core.viewmodels.accounts

import android.content.Context

import androidx.annotation.DrawableRes

import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.contentpages.ContentPagesApiController
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.util.Boxing

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import io.reactivex.rxjava3.core.Observable

import java.net.URI

import javax.inject.Inject

class ContentPagesListViewModel @Inject constructor(
    val contentPagesApiController: ContentPagesApiController,
    val accountManager: AccountManager,
    val resources: Resources
) {
    companion object {
        const val CONTENT_PAGES_ICON_PREFIX = "content_pages_"
    }

    fun getRootItem(context: Context, isUserLoggedIn: Boolean): Observable<ContentPageItem> {
        return contentPagesApiController.getRootItem(context).map { getContentPageItem(it, isUserLoggedIn) }
    }

    fun getContentPageItem(rootJsonItem: Content_page_item): Observable<ContentPageItem> {
        val item = parse(rootJsonItem)
        // The tree is parsed once, and each account emission prunes that same tree again. An
        // account counts as logged in only when it is valid and not a guest.
        return RxJavaInterop.toV3Observable(accountManager.effectiveAccount())
            .map { item.copyPruned(it.isValid && !it.isGuest) }
    }

    fun getContentPageItem(rootJsonItem: Content_page_item, isUserLoggedIn: Boolean): ContentPageItem {
        return parse(rootJsonItem).copyPruned(isUserLoggedIn)
    }

    private fun parse(item: Content_page_item): ContentPageItem = ContentPageItem(
        item,
        item.items?.map { parse(it) }  ?: listOf(),
        resolveIcon(item.getIcon())
    )

    /**
     * A null icon gives 0 without any lookup. Otherwise the name gets the prefix added, so "help"
     * is looked up as "content_pages_help".
     */
    private fun resolveIcon(icon: String?): Int {
        return icon?.let {
            resources.getIdentifier(CONTENT_PAGES_ICON_PREFIX + it)
        } ?: 0
    }

    data class ContentPageItem(
        val jsonItem: Content_page_item,
        val items: List<ContentPageItem>,
        @DrawableRes val icon: Int
    ) {
        val title = jsonItem.title
        val type: Content_page_item.Type = jsonItem.type
        val url: URI? = jsonItem.url
        /**
         * The JSON flag is passed with a default of true. copyPruned reads this flag and the next
         * one on each child.
         */
        private val showGuest = Boxing.b(jsonItem.show_guest, true)
        private val showRegisteredUser = Boxing.b(jsonItem.show_registered_user, true)

        // Keeps only the direct children visible to a guest or a registered user
        internal fun copyPruned(isUserLoggedIn: Boolean): ContentPageItem {
            // Only one flag is checked per call. A child hidden from guests but shown to
            // registered users therefore appears only when the user is logged in.
            val prunedItems = items.filter { if (isUserLoggedIn) it.showRegisteredUser else it.showGuest }
            return ContentPageItem(
                jsonItem,
                prunedItems,
                icon
            )
        }
    }
}
