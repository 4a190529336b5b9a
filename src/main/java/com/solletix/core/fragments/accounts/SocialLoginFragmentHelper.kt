/*
 * Opens a social-login URL from the view model in a custom tab and chooses which external app
 * should handle it. Activities from this app's own package are left out of the candidates. If
 * nothing matches the login URL, a generic web URL is queried instead to find browsers. The number
 * of candidates decides whether the intent is started unpinned, pinned to one package, or wrapped
 * in a chooser, and any exception is passed to the crash reporter as non-fatal.
 */
package com.solletix.core.fragments.accounts

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.solletix.core.util.CrashReporter
import com.solletix.core.viewmodels.accounts.SocialLoginViewModel

class SocialLoginFragmentHelper(val crashReporter: CrashReporter) {
    fun handleLoginUrl(context: Context, urlResult: SocialLoginViewModel.UrlResult) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        try {
            // Only a successful URL result is acted on; any other result type returns without
            // starting anything.
            when (urlResult) {
                is SocialLoginViewModel.SuccessUrlResult -> {
                    customTabsIntent.intent.data = Uri.parse(urlResult.url)

                    // Leaving out this app's own package keeps the login from being routed back
                    // into itself.
                    var activities = context.packageManager.queryIntentActivities(customTabsIntent.intent, PackageManager.MATCH_DEFAULT_ONLY)
                        .filter {
                            it.activityInfo.packageName != context.packageName
                        }

                    if (activities.isEmpty()) {
                        // if no other app resolves the login url, try resolving a plain example url
                        // to see if any apps can handle that
                        val exampleIntent = CustomTabsIntent.Builder().build()
                        exampleIntent.intent.data = Uri.parse("http://www.example.org")

                        activities = context.packageManager.queryIntentActivities(exampleIntent.intent, PackageManager.MATCH_DEFAULT_ONLY)
                            .filter {
                                it.activityInfo.packageName != context.packageName
                            }
                    }

                    // After the fallback query, the count reflects apps able to open a generic web
                    // URL, but every branch below still launches the login URL.
                    when (activities.size) {
                        0 -> {
                            // With no candidate the intent carries no package, so the system
                            // resolves it; if it cannot, the exception reaches the catch below.
                            context.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
                        }
                        1 -> {
                            customTabsIntent.intent.setPackage(activities[0].activityInfo.packageName)
                            context.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
                        }
                        else -> {
                            // define the last one as the default activity to forward to, offer the rest in the chooser
                            val intents = activities.map {
                                Intent(customTabsIntent.intent).apply {
                                    setPackage(it.activityInfo.packageName)
                                }
                            }
                            // For example, three candidates A, B and C give a chooser that targets
                            // C's intent, with A and B added as initial intents.
                            val defaultIntent = Intent.createChooser(intents.last(), null).apply {
                                putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.dropLast(1).toTypedArray())
                            }
                            context.startActivity(defaultIntent, customTabsIntent.startAnimationBundle)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Records which activity the unpinned custom-tab intent would resolve to, along with
            // its extras, and keeps the original exception as the cause.
            crashReporter.reportNonFatal(RuntimeException(
                "Tried to use ${customTabsIntent.intent.resolveActivity(context.packageManager)} for social " +
                    "login. Intent extras: ${customTabsIntent.intent.extras}", e))
        }
    }
}
