/*
 * Fetches image bytes over HTTP with one OkHttp client on the I/O scheduler, then decodes them
 * either whole or sampled down to a tile size. tileImage pairs the latest URL with the latest
 * size. switchMap drops the load for an earlier pair once a new one arrives, so only the newest
 * image reaches the views. Each result is wrapped in a ProductImageDrawable that records its
 * loading state.
 */
package com.solletix.core.library.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.solletix.core.library.resources.Resources
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** Loads the images at the URLs the store answers. */
@Singleton
class ImageService @Inject constructor(private val context: Context) {
    private val client = OkHttpClient()

    /** The decoded image, or null when the bytes are no image. */
    fun simpleBitmap(url: String): Observable<Bitmap> =
        bytes(url).map { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * For each URL and tile size ([width, height], times scale): a LOADING placeholder, then the
     * image decoded no smaller than the tile (LOADED), or an empty FAILED drawable; on the main thread, for the views.
     */
    fun tileImage(resources: Resources, urls: Observable<String>, sizes: Observable<IntArray>, scale: Int): Observable<ProductImageDrawable> =
        Observable.combineLatest(urls, sizes) { url, size -> url to size }.switchMap { (url, size) ->
            bytes(url)
                .map { decode(it, size[0] * scale, size[1] * scale) }
                .map { drawable(it, if (it == null) ProductImageDrawable.LoadingState.FAILED else ProductImageDrawable.LoadingState.LOADED) }
                .onErrorReturn { drawable(null, ProductImageDrawable.LoadingState.FAILED) }
                .startWith(drawable(null, ProductImageDrawable.LoadingState.LOADING))
        }.observeOn(AndroidSchedulers.mainThread())

    private fun drawable(bitmap: Bitmap?, state: ProductImageDrawable.LoadingState) =
        ProductImageDrawable(context.resources, bitmap, state)

    private fun decode(bytes: ByteArray, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass reads only the header into outWidth and outHeight. If the bytes are not an
        // image, these stay negative, the loop below keeps sample at 1, and the final decode
        // returns null, which tileImage marks FAILED.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        // The sample doubles while halving once more still leaves both sides at least the target
        // size. For a 2000x1600 image and a 400x300 target, 1000x800 and 500x400 both pass,
        // 250x200 does not, so sample is 4 and the decode is 500x400. A zero or negative target
        // skips sampling.
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun bytes(url: String): Observable<ByteArray> = Observable.fromCallable {
        // use closes the response after the body is read fully into memory, or after the status
        // check throws.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            response.body()!!.bytes()
        }
    }.subscribeOn(Schedulers.io())

    class ProductImageDrawable(res: android.content.res.Resources, bitmap: Bitmap?, @JvmField val loadingState: LoadingState) :
        BitmapDrawable(res, bitmap) {
        enum class LoadingState { LOADING, LOADED, FAILED }

        fun imageLoaded() = loadingState == LoadingState.LOADED
    }
}
