package com.solletix.core.library.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** What the user allows the app at the system level. */
class UserPermissions {
    companion object {
        /** False when the user turned the app's notifications off in the system settings. */
        fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
