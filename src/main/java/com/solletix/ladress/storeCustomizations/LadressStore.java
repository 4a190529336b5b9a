/*
 * Store subclass for this build that adds nothing of its own and passes context, configuration and
 * theme straight to the base Store.
 */
package com.solletix.ladress.storeCustomizations;

import android.content.Context;

import com.solletix.core.library.stores.Store;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StoreTheme;

public class LadressStore extends Store {

    public LadressStore(Context applicationContext, StoreConfiguration storeConfiguration, StoreTheme storeTheme) {
        super(applicationContext, storeConfiguration, storeTheme);
    }
}
