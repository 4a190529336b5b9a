/*
 * Assembles the account tab as one padded vertical stack from AccountsMainViewModel.State. The
 * stack holds a card of account rows, an optional loyalty banner, a settings card, the content
 * pages section passed in, a card for licenses and logout, and an optional version footnote. A row
 * appears only when its state predicate allows it, and a card left with no rows is dropped. Each
 * row and the banner has a fixed prefixed id. The companion's click functions turn a host view
 * into click streams for those ids, while content page taps go through the section passed in.
 */
package com.solletix.core.viewmodels.accounts

import android.view.Gravity
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ImageSpec
import com.solletix.core.library.components.specs.LoyaltyBannerComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.composite.TableRowComponent
import com.solletix.core.library.components.specs.composite.TableSectionComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.Selector
import io.reactivex.rxjava3.core.Observable

/** The account tab's rows, in sections, with the content pages and the app version below. */
class AccountsMainContentComponent private constructor(
    component: StackLayoutComponent,
    private val contentPages: ContentPagesTableSectionComponent?
) : CompositeComponent<AccountsMainContentComponent, StackLayoutComponent, LinearLayout>(component) {

    /**
     * Empty when the screen was built without a content pages section, so callers can subscribe
     * either way.
     */
    fun contentPageItemClicks(view: FormComponentHostView<*>): Observable<Content_page_item> =
        contentPages?.itemClicks(view) ?: Observable.empty()

    companion object {
        // All row, banner and section ids below share this prefix.
        private const val PREFIX = "AccountsMainContentComponent::"
        private const val YOUR_ACCOUNT = PREFIX + "yourAccount"
        private const val LOYALTY_BANNER = PREFIX + "loyaltyBanner"
        private const val ORDER_HISTORY = PREFIX + "orderHistory"
        private const val VOUCHERS = PREFIX + "vouchers"
        private const val FAVORITES = PREFIX + "favorites"
        private const val STORE_LOCATOR = PREFIX + "storeLocator"
        private const val SETTINGS = PREFIX + "settings"
        private const val LICENSES = PREFIX + "licenses"
        private const val LOGOUT = PREFIX + "logout"

        @JvmStatic
        fun create(r: Resources, state: AccountsMainViewModel.State, contentPages: ContentPagesTableSectionComponent?, appVersion: String?): AccountsMainContentComponent {
            // Every row is built the same way: its id, its title text and the list item label
            // style.
            fun row(id: String, title: Int) =
                TableRowComponent.create(id, ImageSpec.DrawableRes(0), r.getString(title), null, R.string.theme_identifier_class_list_item_label)
            // Rows hidden by takeIf arrive as null and are dropped. If none remain, the section is
            // null and listOfNotNull below skips it. For example, settings always keeps its one
            // row, while more keeps licenses and, when allowed, logout.
            fun section(id: String, vararg rows: TableRowComponent?) =
                rows.filterNotNull().takeIf { it.isNotEmpty() }?.let { TableSectionComponent.createCard(id, *it.toTypedArray()) }

            // The your-account row is always present, with its title chosen by isUserLoggedIn, so
            // this card is never dropped.
            val account = section(
                PREFIX + "account",
                row(YOUR_ACCOUNT, if (state.isUserLoggedIn) R.string.accounts_row_your_account else R.string.accounts_row_login_or_create),
                row(ORDER_HISTORY, R.string.accounts_row_order_history).takeIf { state.showOrderHistoryRow() },
                row(VOUCHERS, R.string.accounts_row_vouchers).takeIf { state.showVouchersRow() },
                row(FAVORITES, R.string.accounts_row_favorites).takeIf { state.showFavoritesRow() },
                row(STORE_LOCATOR, R.string.accounts_row_store_locator).takeIf { state.showStoreLocatorRow() }
            )
            // The banner sits between the account card and settings; its clicks count as
            // your-account clicks in yourAccountClicks.
            val banner = LoyaltyBannerComponent(LOYALTY_BANNER, ComponentLayout.LINE, ComponentViewClass.LOYALTY_PROMO_BANNER, null)
                .takeIf { state.showLoyaltyPromoBanner() }
            val settings = section(PREFIX + "settings", row(SETTINGS, R.string.accounts_row_settings))
            val more = section(
                PREFIX + "more",
                row(LICENSES, R.string.accounts_row_licenses),
                row(LOGOUT, R.string.accounts_row_logout).takeIf { state.showLogoutRow() }
            )
            // A centered footnote, left out when appVersion is null.
            val version = appVersion?.let {
                TextComponent.create(it, ComponentLayout.LINE.copy(gravity = Gravity.CENTER)) { context ->
                    Selector.Builder.sel().c(context, R.string.theme_identifier_class_footnote).build()
                }
            }
            // On-screen order: account, banner, settings, content pages, more, version, with null
            // entries removed.
            val content = listOfNotNull<Component<*, *>>(account, banner, settings, contentPages, more, version)
            // contentPages is kept so contentPageItemClicks can reach its item clicks.
            return AccountsMainContentComponent(
                StackLayoutComponent.create(spacing = 16, content = content.toTypedArray(), layout = ComponentLayout.LINE.copy(padding = intArrayOf(16, 16, 16, 16))),
                contentPages
            )
        }

        /** The "your account" row (edit when signed in, sign in or create otherwise) and the loyalty banner. */
        @JvmStatic
        fun yourAccountClicks(view: FormComponentHostView<*>): Observable<Any> =
            Observable.merge(view.clicksForComponent(YOUR_ACCOUNT), view.clicksForComponent(LOYALTY_BANNER))

        // These functions match clicks by id, so a stream for a hidden row simply emits nothing.
        @JvmStatic
        fun orderHistoryClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(ORDER_HISTORY)

        @JvmStatic
        fun loyaltyVouchersClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(VOUCHERS)

        @JvmStatic
        fun favoritesClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(FAVORITES)

        @JvmStatic
        fun storeLocatorClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(STORE_LOCATOR)

        @JvmStatic
        fun settingsClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(SETTINGS)

        @JvmStatic
        fun licensesClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(LICENSES)

        @JvmStatic
        fun logoutClicks(view: FormComponentHostView<*>): Observable<Any> = view.clicksForComponent(LOGOUT)
    }
}
