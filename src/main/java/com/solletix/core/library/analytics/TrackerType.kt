/*
 * Groups the string constants that name each analytics tracker type.
 */
package com.solletix.core.library.analytics

class TrackerType {
    companion object {
        const val FIREBASE = "firebase"
        const val FACEBOOK = "facebook2"
        const val DMP = "salesforce_dmp"
        const val MIDDLEWARE = "middleware"
        const val GOOGLE_ANALYTICS = "google_analytics"
    }
}
