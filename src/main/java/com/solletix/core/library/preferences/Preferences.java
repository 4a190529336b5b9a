/*
 * Wraps one private shared preferences file, "preferences", reading and writing strings and
 * booleans by key.
 */
package com.solletix.core.library.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's own settings, kept in its shared preferences. */
@Singleton
public class Preferences {
    private final SharedPreferences sharedPreferences;

    @Inject
    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written or was stored as null.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a following getString sees the new value,
        // but the write to disk finishes later.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // As with putString, the value is visible to readers at once and written to disk
        // asynchronously.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
