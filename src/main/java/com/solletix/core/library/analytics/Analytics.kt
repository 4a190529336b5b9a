package com.solletix.core.library.analytics

import android.content.Context
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** The app install as analytics knows it; the store links the orders placed in the app to it. */
@Singleton
class Analytics @Inject constructor(context: Context) {
    val clientId: String = context.getSharedPreferences("analytics", Context.MODE_PRIVATE).let { preferences ->
        preferences.getString("client_id", null) ?: UUID.randomUUID().toString().also { preferences.edit().putString("client_id", it).apply() }
    }
}
