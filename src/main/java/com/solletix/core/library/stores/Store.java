/*
 * Keeps a store's configuration and theme together so both can be passed around as one object.
 * Both are fixed at construction.
 */
package com.solletix.core.library.stores;

import android.content.Context;

/**
 * One store: its configuration and its theme.
 */
public class Store {
    private final StoreConfiguration configuration;
    private final StoreTheme theme;

    public Store(Context applicationContext, StoreConfiguration configuration, StoreTheme theme) {
        this.configuration = configuration;
        this.theme = theme;
    }

    public StoreConfiguration getConfiguration() {
        return configuration;
    }

    public StoreTheme getTheme() {
        return theme;
    }
}
