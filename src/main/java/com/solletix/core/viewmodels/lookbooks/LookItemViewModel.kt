/*
 * Drives one look row of an image lookbook. It loads the look's image at the row size plus the
 * parallax margin, turns hotspot taps into product-detail navigation requests, and shows or hides
 * the hotspots by how much of the row is on screen. The row reports its visibility through
 * setPercentVisible, which feeds a BehaviorSubject that hotspotStateChanges maps to a boolean.
 * Navigation requests go into the subject given by the caller, which the owning lookbook shares
 * across all its looks. Taps are followed only after bind, until its Disposable is disposed.
 */
package com.solletix.core.viewmodels.lookbooks

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.solletix.core.R
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.reactive3.helpers.WithIndex
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.lookbooks.Hotspot
import com.solletix.core.models.lookbooks.Look
import com.solletix.core.viewmodels.helpers.Change
import com.solletix.core.viewmodels.helpers.ProductImageDrawableChange
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest
import com.solletix.core.views.util.HotspotManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/** A look; a tap on a hotspot opens its products, and the hotspots show while most of the row is on screen. */
class LookItemViewModel(
    private val look: Look,
    private val imageService: ImageService,
    override val resources: Resources,
    private val navigationRequests: PublishSubject<NavigationRequest>
) : LookItemViewModelInterface {
    /**
     * Starts at 0, so a new subscriber to hotspotStateChanges first gets false (hotspots hidden)
     * until a fraction is reported.
     */
    private val percentVisible = BehaviorSubject.createDefault(0f)

    override val hotspots: List<Hotspot> get() = look.hotspots

    override val hotspotIcon: Drawable get() = resources.getDrawable(R.string.asset_hotspot_icon)

    /**
     * WithIndex pairs each drawable with its emission index. The first drawable (index 0) gets
     * false as the third ProductImageDrawableChange argument, and every later one gets true.
     */
    override fun getImage(context: Context, sizes: Observable<IntArray>): Observable<ProductImageDrawableChange> =
        imageService.tileImage(resources, rx.Observable.just(look.image), LookItemViewModelInterface.getImageSize(resources, sizes).toV1Observable(), 1)
            .toV3Observable()
            .lift(WithIndex())
            .map { ProductImageDrawableChange.create(it.second, ImageView.ScaleType.CENTER_CROP, it.first != 0) }

    /**
     * Same growth as getImageSize, but for one size. Example: if dpToPx(25) gives 50 px, a 400×300
     * row needs a 400×400 image, and the width is kept.
     */
    override fun getCurrentImageSize(size: IntArray) =
        intArrayOf(size[0], size[1] + 2 * resources.dpToPx(LookItemViewModelInterface.PARALLAX_MARGIN_DP).toInt())

    /**
     * The tapped index selects a hotspot, and all of that hotspot's product ids open in one
     * product-detail request with 0 as its second argument. An index outside hotspots throws.
     */
    override fun bind(hotspotManager: HotspotManager): Disposable = hotspotManager.hotspotClicks().subscribe { index ->
        navigationRequests.onNext(ProductDetailNavigationRequest(MultipleDetailedProductsDatasource.Spec(hotspots[index].productIds), 0))
    }

    /**
     * Half or more on screen shows the hotspots. distinctUntilChanged emits only when the 0.5 line
     * is crossed: 0.4 then 0.6 emits true once, and a further 0.9 emits nothing.
     */
    override fun hotspotStateChanges(context: Context, sizes: Observable<IntArray>): Observable<Change<Boolean>> =
        percentVisible.map { it >= 0.5f }.distinctUntilChanged().map { Change(it, true) }

    override fun setPercentVisible(percentVisible: Float) = this.percentVisible.onNext(percentVisible)
}
