/*
 * Turns one lookbook's image URL into streams of drawable changes for a tile, plus a video
 * thumbnail that arrives later as a bitmap. getImage and getPlaceHolderImage pass RxJava 3
 * tile-size streams to the RxJava 1 ImageService.tileImage API and convert the result back,
 * marking every emission after the first. Thumbnails pushed through onThumbnailNotNull are kept in
 * a BehaviorSubject, so subscribers that join late still get the latest one. Once a thumbnail
 * exists, getPlaceHolderImage uses it instead of loading the image. The Factory gives each
 * lookbook its own instance with shared injected dependencies.
 */
package com.solletix.core.viewmodels.lookbooks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.solletix.core.R
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.reactive3.helpers.WithIndex
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

class LookbooksItemViewModel internal constructor(private val context: Context, private val imageService: ImageService,
                                                  private val resources: Resources, val look: Lookbook) {

    private val imageUrl: String by lazy { look.imageUrl }
    val title: String by lazy {look.title}
    val type: Lookbook.Type by lazy {look.type}

    /**
     * Empty until onThumbnailNotNull is first called, then replays the latest thumbnail to each
     * new subscriber.
     */
    private val thumbnailSubject: BehaviorSubject<Drawable> = BehaviorSubject.create()
    /**
     * Receives each stream that getPlaceHolderImage returns, with the latest one kept for new
     * subscribers.
     */
    private val imageChangeSubject: BehaviorSubject<Observable<DrawableChange>> = BehaviorSubject.create()


    fun getImage(context: Context, tileSize: Observable<IntArray>): Observable<ProductImageDrawableChange>{
        val density = context.resources.displayMetrics.density
        // The requested height includes the parallax margin, so the loaded image is taller than
        // the tile. DROP discards sizes the RxJava 1 side cannot accept yet.
        val tileSizePlusHeight = getImageSize(density, tileSize)
        val converted = RxJavaInterop.toV1Observable(tileSizePlusHeight, BackpressureStrategy.DROP)
        val imageUrl: rx.Observable<String> = rx.Observable.just(imageUrl)
        val imageDrawableLoading = imageService.tileImage(resources, imageUrl, converted, 1)
        // WithIndex pairs each drawable with its index, so only the first emission gets false.
        // Repeats of the same drawable object are suppressed.
        return RxJavaInterop.toV3Observable(imageDrawableLoading)
                .lift(WithIndex())
                .map { ProductImageDrawableChange.create(it.second, ImageView.ScaleType.CENTER_CROP, it.first != 0) }
                .distinctUntilChanged(Function<ProductImageDrawableChange, Drawable> { c -> c.drawable })
    }

    fun getVideoThumbnail(): Observable<DrawableChange>{
        return thumbnailSubject.map {
            thumbnail ->
            DrawableChange(thumbnail, ImageView.ScaleType.CENTER_CROP, false)
        }
    }

    fun getPlaceHolderImage(tileSize: Observable<IntArray>): Observable<DrawableChange>
    {
        // When a thumbnail is already known, no image request is made and both the stored and the
        // returned streams show only the thumbnail.
        if (thumbnailSubject.hasValue()){
            imageChangeSubject.onNext(thumbnailSubject.map { d -> DrawableChange(d, ImageView.ScaleType.CENTER_CROP, false) })
            return thumbnailSubject.map { d -> DrawableChange(d, ImageView.ScaleType.CENTER_CROP, false) }
        }
        else {

            val imageFromStorage = RxJavaInterop.toV3Observable(imageService.tileImage(resources, RxJavaInterop.toV1Observable(Observable.just(look.imageUrl), BackpressureStrategy.DROP), RxJavaInterop.toV1Observable(tileSize, BackpressureStrategy.DROP), 1))
            // emit images until one has been fully loaded, then continue with the video thumbnail
            val image = imageFromStorage
                    .takeUntil(Predicate { it.imageLoaded() })
                    .lift(WithIndex())
                    .map {DrawableChange.create(it.second, ImageView.ScaleType.CENTER_CROP, it.first != 0) }
                    .distinctUntilChanged { change -> change.value }
            val videoThumbnail = thumbnailSubject.map {thumbnail ->  DrawableChange(thumbnail, ImageView.ScaleType.CENTER_CROP, false) }

            // replay(1).refCount() shares one image load among all subscribers and gives late
            // subscribers the last change. The load is disposed when the last subscriber leaves.
            val imageWithVideoThumbnail = Observable.concat(image, videoThumbnail).replay(1).refCount()
            imageChangeSubject.onNext(imageWithVideoThumbnail)
            return  imageWithVideoThumbnail
        }
    }

    /**
     * With tile [300, 200] and density 2, each emission becomes [300, round(200 + 2·25·2)] = [300,
     * 300].
     */
    fun getImageSize(screenDensity: Float, tileSize: Observable<IntArray> ): Observable<IntArray>{
        return tileSize.map {
            //return original width but Original height with extra parallax margin
            intArrayOf(it[0], Math.round(it[1] + 2 * parallaxMarginDp * screenDensity))
        }
    }

    /**
     * This is the same calculation as getImageSize, applied once to a single size instead of to a
     * stream.
     */
    fun getCurrentImageSize(tileSize: IntArray, screenDensity: Float): IntArray{
        //return original width but Original height with extra parallax margin
        return intArrayOf(tileSize[0], Math.round(tileSize[1] + 2 * parallaxMarginDp * screenDensity))
    }

    fun getCurrentPlayerSize(tileSize: IntArray, screenDensity: Float): IntArray{
        // Only 2·density is added here, not the margin: [300, 200] at density 2 gives [300, 204].
        return intArrayOf(tileSize[0], Math.round(tileSize[1] + 2 * screenDensity))

    }

    fun getHotspotIcon(): Drawable{
        return resources.getDrawable(R.string.asset_hotspot_icon)
    }

    fun onThumbnailNotNull(bitmap: Bitmap){
        // Using the context's resources lets the drawable take the display density into account.
        val drawableThumbnail = BitmapDrawable(context.resources, bitmap)

        thumbnailSubject.onNext(drawableThumbnail)
    }

     class Factory @Inject
     constructor(private val context: Context, private val imageService: ImageService, private val resources: Resources) {

         fun createTileViewModel(look: Lookbook): LookbooksItemViewModel{
             return LookbooksItemViewModel(context, imageService, resources, look)
         }

    }
    companion object{
        /**
         * This margin is in dp. It is added once above and once below the tile height, then scaled
         * by the screen density.
         */
        const val parallaxMarginDp = 25F
    }
}
