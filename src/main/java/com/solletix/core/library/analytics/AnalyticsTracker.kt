/*
 * Sends named events to Firebase Analytics. Each public method calls log with a fixed event name
 * and, for some, a single parameter. log packs the parameters into a Bundle of strings. All
 * methods share the one FirebaseAnalytics instance taken from the context, and the class keeps no
 * other state.
 */
package com.solletix.core.library.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import javax.inject.Singleton

/** The screens' analytics events and screen views, sent to the store's analytics service. */
@Singleton
class AnalyticsTracker @Inject constructor(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context)

    private fun log(name: String, vararg params: Pair<String, Any?>) {
        // Every value is stored as its toString() text, so enabled = true is sent as "true". A
        // null value is put as a null string and is not dropped.
        analytics.logEvent(name, Bundle().apply { params.forEach { (key, value) -> putString(key, value?.toString()) } })
    }

    fun viewAccountMain() = log("view_account_main")
    /**
     * A null title still adds the "title" key, with a null value.
     */
    fun viewContentPage(title: String?) = log("view_content_page", "title" to title)
    fun viewLookbooksOverview() = log("view_lookbooks_overview")
    fun eventNavigationBarBackButtonTapped() = log("navigation_bar_back_button_tapped")
    fun eventNavigationBarCartButtonTapped() = log("navigation_bar_cart_button_tapped")
    fun eventFilteringAndSortingCleared() = log("filtering_and_sorting_cleared")
    fun eventAccountLogoutButtonTapped() = log("account_logout_button_tapped")
    fun eventAccountEditSaveTapped() = log("account_edit_save_tapped")
    fun eventAccountResetPasswordSubmitted() = log("account_reset_password_submitted")
    fun eventAccountActivateSubmitted() = log("account_activate_submitted")
    fun eventAccountActivateSucceeded() = log("account_activate_succeeded")
    fun eventAccountActivateFailed() = log("account_activate_failed")
    fun eventAccountMobileDataForVideoSwitchValueChanged(enabled: Boolean) =
        log("account_mobile_data_for_video_changed", "enabled" to enabled)
}
