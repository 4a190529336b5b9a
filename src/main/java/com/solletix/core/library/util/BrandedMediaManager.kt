/*
 * Keeps a downloaded splash image and account header image in step with the URLs supplied by the
 * session API. Each public getter asks the API for the current URL, falling back to the last URL
 * saved in Preferences if the call fails or times out after ten seconds. It then compares that URL
 * with the saved one to choose between serving the file on disk, downloading and saving a new
 * bitmap, or clearing both the file and the saved URL. Preferences holds the URL and FileManager
 * holds the bitmap under a fixed file name, so both must change together for the comparison to
 * stay meaningful.
 */
package com.solletix.core.library.util

import android.graphics.Bitmap
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class BrandedMediaManager @Inject constructor(val apiService: ApiService, val preferences: Preferences, val imageService: ImageService,
                                              val fileManager: FileManager, @Named("mainThread") val mainThreadScheduler: Scheduler) {

    /**
     * The URL constants are Preferences keys; the file-name constants name files inside
     * FileManager's private image directory.
     */
    companion object {
        const val SPLASH_IMAGE_URL = "splash_image_url"
        const val ACCOUNT_HEADER_IMAGE_URL = "account_header_image_url"
        const val ACCOUNT_HEADER_IMAGE_FILE_NAME = "account_header_image.jpg"
        const val SPLASH_IMAGE_FILE_NAME = "splash_image.jpg"
    }

    /**
     * A null media URL becomes an empty Optional, which getSplashImage treats as no splash image.
     * Any error, a timeout included, reuses the saved URL, so an offline launch looks like an
     * unchanged URL.
     */
    private fun fetchSplashImageUrl(): Observable<Optional<String>> {
        return apiService.session.getLaunchImageURL()
                .toV3Observable()
                .timeout(10, TimeUnit.SECONDS, mainThreadScheduler)
                .map { media -> Optional.ofNullable(media.url) }
                .onErrorReturn { Optional.ofNullable(preferences.getString(SPLASH_IMAGE_URL)) }
    }

    private fun storeSplashImageURL(url: String?) {
        preferences.putString(SPLASH_IMAGE_URL, url)
    }

    private fun hasSplashImageChanged(url: String?): Boolean {
        return preferences.getString(SPLASH_IMAGE_URL) != url
    }

    /**
     * For example, with "a" saved and its file on disk, an API answer of "b" downloads b, while an
     * API failure falls back to "a" and serves the cached file. switchMap drops a pending download
     * if a newer URL arrives.
     */
    fun getSplashImage(): Observable<Optional<Bitmap>> {
        return fetchSplashImageUrl().switchMap { optional ->
            val hasImageUrlChanged = hasSplashImageChanged(optional.valueOrNull)
            // Read and decoded on every emission, even when the branch below goes on to download
            // or delete.
            val bitmapFromStorage = getSplashImageFromStorage()
            when {
                // Refetch when the URL changed or no cached image exists
                optional.isPresent && (hasImageUrlChanged || bitmapFromStorage == null) -> {
                    // The new URL is saved before the download starts, so later calls compare
                    // against it whatever this download returns.
                    storeSplashImageURL(optional.get())

                    fetchSplashImage(optional.get())
                            .timeout(10, TimeUnit.SECONDS, mainThreadScheduler)
                            .onErrorReturn { Optional.empty() }
                            .doOnNext { image ->
                                image.valueOrNull?.let {
                                    storeSplashImage(it)
                                }
                            }
                }
                // Reached only with an unchanged URL and a non-null file, since the first branch
                // takes every case where the file is missing, so the emitted Optional is present
                // here.
                optional.isPresent && !hasImageUrlChanged -> {
                    Observable.just(Optional.ofNullable(bitmapFromStorage))
                }
                else -> {
                    // Reached only when no URL is present, meaning the API gave none, or it failed
                    // and none was saved; the old file and key are removed.
                    deleteSplashImageHeaderFromStorage()
                    storeSplashImageURL(null)
                    Observable.just(Optional.empty())
                }
            }
        }
    }

    /**
     * A null bitmap maps to empty through nullableToOptional, and a download error becomes one
     * empty emission rather than an error.
     */
    private fun fetchSplashImage(url: String): Observable<Optional<Bitmap>> {
        return imageService.simpleBitmap(url)
                .nullableToOptional()
                .onErrorResumeNext { _: Throwable -> Observable.just(Optional.empty()) }
    }

    private fun storeSplashImage(bitmapImage: Bitmap) {
        fileManager.saveImageToInternalStorage(bitmapImage, SPLASH_IMAGE_FILE_NAME)
    }

    private fun deleteSplashImageHeaderFromStorage() {
        fileManager.deleteImageFromStorage(SPLASH_IMAGE_FILE_NAME)
    }

    private fun getSplashImageFromStorage(): Bitmap? {
        return fileManager.loadImageFromStorage(SPLASH_IMAGE_FILE_NAME)
    }

    private fun fetchAccountHeaderImageURL(): Observable<Optional<String>> {
        return apiService.session.getAccountHeaderImageURL()
                .toV3Observable()
                .timeout(10, TimeUnit.SECONDS, mainThreadScheduler)
                .map { media -> Optional.ofNullable(media.url) }
                .onErrorReturn { Optional.ofNullable(preferences.getString(ACCOUNT_HEADER_IMAGE_URL)) }
    }

    private fun hasAccountHeaderImageChanged(url: String?): Boolean {
        return preferences.getString(ACCOUNT_HEADER_IMAGE_URL) != url
    }

    private fun storeAccountHeaderImageURL(url: String?) {
        preferences.putString(ACCOUNT_HEADER_IMAGE_URL, url)
    }

    /**
     * Follows the same decision table as getSplashImage, using the account header key and file
     * name.
     */
    fun getAccountHeaderImage(): Observable<Optional<Bitmap>> {
        return fetchAccountHeaderImageURL().switchMap { optional ->
            val hasImageUrlChanged = hasAccountHeaderImageChanged(optional.valueOrNull)
            // Read from disk only when the URL is unchanged; a changed or missing URL never needs the file.
            val bitmapFromStorage by lazy { getAccountImageFromStorage() }
            when {
                // A URL change or a missing file on disk starts a download here.
                optional.isPresent && (hasImageUrlChanged || bitmapFromStorage == null) -> {
                    storeAccountHeaderImageURL(optional.get())

                    fetchAccountHeaderImage(optional.get())
                            .timeout(10, TimeUnit.SECONDS, mainThreadScheduler)
                            .onErrorReturn { Optional.empty() }
                            .doOnNext { image ->
                                image.valueOrNull?.let {
                                    storeAccountImageHeader(it)
                                }
                            }.map {
                                it
                            }
                }
                // By this point the first condition has already forced the lazy read, and the
                // delegate reuses that cached result instead of decoding the file again.
                optional.isPresent && !hasImageUrlChanged -> {
                    Observable.just(Optional.ofNullable(bitmapFromStorage))
                }
                else -> {
                    // Runs only when the URL is absent, clearing the stale header file and its
                    // saved key.
                    deleteAccountImageHeaderFromStorage()
                    storeAccountHeaderImageURL(null)
                    Observable.just(Optional.empty())
                }
            }
        }
    }

    private fun fetchAccountHeaderImage(url: String): Observable<Optional<Bitmap>> {
        return imageService.simpleBitmap(url)
                .nullableToOptional()
                .onErrorResumeNext { _: Throwable -> Observable.just(Optional.empty()) }
    }

    private fun storeAccountImageHeader(bitmapImage: Bitmap) {
        fileManager.saveImageToInternalStorage(bitmapImage, ACCOUNT_HEADER_IMAGE_FILE_NAME)
    }

    private fun deleteAccountImageHeaderFromStorage() {
        fileManager.deleteImageFromStorage(ACCOUNT_HEADER_IMAGE_FILE_NAME)
    }

    private fun getAccountImageFromStorage(): Bitmap? {
        return fileManager.loadImageFromStorage(ACCOUNT_HEADER_IMAGE_FILE_NAME)
    }
}
