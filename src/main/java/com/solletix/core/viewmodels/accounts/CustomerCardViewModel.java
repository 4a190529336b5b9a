/*
 * Supplies a loyalty card screen with its title, logo, background, corner radius and a CODE_128
 * barcode drawn from a bound string stream. bind must come before getBarcodeString or
 * getBarcodeBitmap, because both read the stored stream at call time rather than on subscription,
 * and disposing the returned handle clears it so later calls throw. Barcode bitmaps are encoded on
 * the computation scheduler and delivered on the main-thread scheduler, while encoding failures
 * are reported as non-fatal and turned into an empty value.
 */
package com.solletix.core.viewmodels.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.solletix.core.R;
import com.solletix.core.library.accounts.BarcodeGenerator;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.views.util.ViewUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

public class CustomerCardViewModel {
    private final Resources resources;
    private final StoreTheme storeTheme;
    private final CrashReporter crashReporter;
    private final Scheduler computation;
    private final Scheduler mainThread;

    /**
     * Null until bind is called and again after the handle returned by bind is disposed.
     */
    private Observable<Optional<String>> barcodeString;

    public CustomerCardViewModel(Resources resources, StoreTheme storeTheme,
                                 CrashReporter crashReporter, Scheduler computation, Scheduler mainThread) {
        this.resources = resources;
        this.storeTheme = storeTheme;
        this.crashReporter = crashReporter;
        this.computation = computation;
        this.mainThread = mainThread;
    }

    public Disposable bind(Observable<Optional<String>> barcodeString) {
        this.barcodeString = barcodeString;
        return Disposable.fromAction(() -> this.barcodeString = null);
    }

    public Observable<Optional<String>> getBarcodeString() {
        if (barcodeString == null) {
            throw new IllegalStateException("bind must be called before getBarcodeString()");
        }
        return barcodeString;
    }

    public String getLoyaltyProgramTitle() {
        return resources.getString(R.string.accounts_loyalty_program_member);
    }

    public Drawable getLoyaltyProgramLogo() {
        // Two asset keys are passed in this order: the loyalty program logo before the brand logo.
        return resources.getDrawable(new int[]{R.string.asset_loyalty_program_logo, R.string.asset_brand_logo});
    }

    public int getLoyaltyCardCornerRadiusPx() {
        return ViewUtils.dpToPx(storeTheme.getLoyaltyCardCornerRadiusDp());
    }

    public Observable<Optional<Bitmap>> getBarcodeBitmap(int width, int height) {
        // Encoding runs on computation, and the trailing observeOn moves each result back to
        // mainThread.
        return getBarcodeString().observeOn(computation).map(optBarcodeString -> {
            try {
                return Optional.ofNullable(BarcodeGenerator.encodeAsBitmap(optBarcodeString.getValueOrNull(),
                        BarcodeFormat.CODE_128, width, height));
            }
            catch (IllegalArgumentException | WriterException e) {
                // The failing input goes into the report message, and the stream keeps going with
                // an empty value instead of erroring.
                crashReporter.reportNonFatal(new BarcodeWriteException(optBarcodeString.getValueOrNull(), e));
                return Optional.<Bitmap>empty();
            }
        }).observeOn(mainThread);
    }

    public Bitmap getLoyaltyCardBackgroundBitmap() {
        return resources.decodeBitmap(R.string.asset_loyalty_card_background);
    }

    /**
     * Carries the input string in its message and the encoder's exception as cause, so crash
     * reports show what could not be encoded.
     */
    private static class BarcodeWriteException extends Throwable {
        BarcodeWriteException(String barcodeString, Exception parent) {
            super("Generating barcode failed for input " + barcodeString, parent);
        }
    }
}
