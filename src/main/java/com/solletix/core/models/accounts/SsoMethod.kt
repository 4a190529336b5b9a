/*
 * Describes the single-sign-on options for account login and creation. Each option pairs its
 * string id with string resources for its title and logo asset, plus a function that builds a
 * theming selector once a Context is available. The companion object holds one fixed instance per
 * Type, and getMethod turns an id string back into that instance.
 */
package com.solletix.core.models.accounts

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.solletix.core.R
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.library.theming.selectors.SimpleSelector
import io.reactivex.rxjava3.functions.Function

data class SsoMethod(
        val id: String,
        @StringRes val title: Int,
        @StringRes val iconRes: Int,
        val themingSelector: Function<Context, SimpleSelector<out View>>?
) {
    /**
     * These id strings are the keys that getMethod matches on.
     */
    enum class Type(val id: String) {
        GOOGLE("google"),
        FACEBOOK("facebook"),
        HS_ACCOUNT_CREATION("hs_account_creation")
    }

    companion object {

        /**
         * The selector function waits for a Context because the class and id identifiers are
         * string resources.
         */
        val google = SsoMethod(
                Type.GOOGLE.id,
                R.string.sso_provider_google,
                R.string.asset_social_login_logo_google,
                Function {
                    Selector.Builder.sel()
                            .c(it, R.string.theme_identifier_class_social_login_button)
                            .id(it, R.string.theme_identifier_id_social_login_button_google)
                            .build()
                }
        )

        val facebook = SsoMethod(
                Type.FACEBOOK.id,
                R.string.sso_provider_facebook,
                R.string.asset_social_login_logo_facebook,
                Function {
                    Selector.Builder.sel()
                            .c(it, R.string.theme_identifier_class_social_login_button)
                            .id(it, R.string.theme_identifier_id_social_login_button_facebook)
                            .build()
                }
        )

        /**
         * iconRes is 0 here, so this option carries no logo resource, and its selector uses a
         * different button class from the two social options.
         */
        val hsAccountCreation = SsoMethod(
                Type.HS_ACCOUNT_CREATION.id,
                R.string.accounts_creation_external_account_creation_button,
                0,
                Function {
                    Selector.Builder.sel()
                            .c(it, R.string.theme_identifier_class_button1_1)
                            .id(it, R.string.theme_identifier_id_social_login_button_merchant)
                            .build()
                }
        )

        /**
         * Matching is exact and case-sensitive on the Type ids, and any other id yields null. The
         * same shared instance is returned on every call.
         */
        fun getMethod(id: String): SsoMethod? =
                when (id) {
                    Type.FACEBOOK.id -> facebook
                    Type.GOOGLE.id -> google
                    Type.HS_ACCOUNT_CREATION.id -> hsAccountCreation
                    else -> null
                }
    }
}
