package com.solletix.core.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Intents that open a URL outside the app. */
class ExternalUrlHelper(private val context: Context) {
    /** Opens the URL in the default browser, so no app that claims the link (this one included) takes it. */
    fun intentForOpeningUrl(uri: Uri): Intent {
        val browser = context.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName?.takeIf { it != "android" } ?: throw ActivityNotFoundException("No default browser")
        return intentForOpeningUrlWithoutPackage(uri).setPackage(browser)
    }

    /** Opens the URL in whatever the system picks for it. */
    fun intentForOpeningUrlWithoutPackage(uri: Uri): Intent = Intent(Intent.ACTION_VIEW, uri)
}
