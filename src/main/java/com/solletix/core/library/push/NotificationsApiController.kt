package com.solletix.core.library.push

import com.solletix.core.jsonmodels.Notification_settings
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.util.CrashReporter
import rx.Observable
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the store sends push notifications to this device (for the account in use). The last
 * known value is kept in the preferences and read back from the store for each account put in use.
 */
@Singleton
class NotificationsApiController @Inject constructor(
    private val apiService: ApiService,
    private val preferences: Preferences,
    private val accountManager: AccountManager,
    private val crashReporter: CrashReporter
) {
    private val device = preferences.getString(KEY_DEVICE) ?: UUID.randomUUID().toString().also { preferences.putString(KEY_DEVICE, it) }

    init {
        accountManager.effectiveAccount().subscribe { exchange { token -> apiService.session.getNotificationSettings(device, token) } }
    }

    fun isNotificationsEnabled(): Boolean = preferences.getBoolean(KEY_ENABLED, true)

    fun setNotificationsEnabled(enabled: Boolean) {
        preferences.putBoolean(KEY_ENABLED, enabled)
        exchange { token -> apiService.session.setNotificationSettings(device, token, Notification_settings(enabled)) }
    }

    private fun exchange(call: (String?) -> Observable<Notification_settings>) {
        accountManager.effectiveAccount().first()
            .flatMap { call(accountManager.store.token(it.id)) }
            .subscribe({ preferences.putBoolean(KEY_ENABLED, it.enabled) }, crashReporter::reportNonFatal)
    }

    private companion object {
        const val KEY_DEVICE = "key_notifications_device"
        const val KEY_ENABLED = "key_notifications_enabled"
    }
}
