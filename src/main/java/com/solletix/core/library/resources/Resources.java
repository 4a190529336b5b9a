package com.solletix.core.library.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.solletix.core.library.stores.StoreTheme;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's strings, dimensions and images. An image is named by an asset string
 * (R.string.asset_*) whose value is the name of a drawable resource; the first name that
 * resolves and that the store's theme shows wins, so callers list their fallbacks after it.
 */
@Singleton
public class Resources {
    private final Context context;
    private final android.content.res.Resources androidResources;
    private final StoreTheme storeTheme;

    @Inject
    public Resources(Context context, StoreTheme storeTheme) {
        this.context = context;
        this.storeTheme = storeTheme;
        this.androidResources = context.getResources();
    }

    public String getString(int id, Object... formatArgs) {
        return androidResources.getString(id, formatArgs);
    }

    /** The string resource with that name, or null when there is none. */
    public String getString(String name) {
        int id = androidResources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : androidResources.getString(id);
    }

    public Drawable getDrawable(int assetNameId, int... fallbackAssetNameIds) {
        int[] ids = new int[fallbackAssetNameIds.length + 1];
        ids[0] = assetNameId;
        System.arraycopy(fallbackAssetNameIds, 0, ids, 1, fallbackAssetNameIds.length);
        return getDrawable(ids);
    }

    public Drawable getDrawable(int[] assetNameIds) {
        for (int assetNameId : assetNameIds) {
            if (!storeTheme.shouldUseDrawable(assetNameId)) {
                continue;
            }
            int drawableId = getDrawableId(assetNameId);
            if (drawableId != 0) {
                return androidResources.getDrawable(drawableId, context.getTheme());
            }
        }
        return null;
    }

    /** The drawable resource that the asset string names, or 0. */
    public int getDrawableId(int assetNameId) {
        return getIdentifier(androidResources.getString(assetNameId));
    }

    /** The drawable resource with that name, or 0. */
    public int getIdentifier(String drawableName) {
        return androidResources.getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public Bitmap decodeBitmap(int assetNameId) {
        int drawableId = getDrawableId(assetNameId);
        return drawableId == 0 ? null : BitmapFactory.decodeResource(androidResources, drawableId);
    }

    public float getDimension(int id) {
        return androidResources.getDimension(id);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public DisplayMetrics getDisplayMetrics() {
        return androidResources.getDisplayMetrics();
    }

    public Locale getLocale() {
        return androidResources.getConfiguration().getLocales().get(0);
    }
}
