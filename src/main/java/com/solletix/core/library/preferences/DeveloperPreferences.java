package com.solletix.core.library.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings for developers and test runs: the store API's base URL. Nothing in the code fixes an
 * address; the start or a test sets it (see the README).
 */
@Singleton
public class DeveloperPreferences {
    static final String KEY_API_BASE_URL = "api_base_url";
    private final SharedPreferences sharedPreferences;

    @Inject
    public DeveloperPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("developer_preferences", Context.MODE_PRIVATE);
    }

    public String getApiBaseUrl() {
        return sharedPreferences.getString(KEY_API_BASE_URL, null);
    }

    public void setApiBaseUrl(String url) {
        sharedPreferences.edit().putString(KEY_API_BASE_URL, url).commit();
    }
}
