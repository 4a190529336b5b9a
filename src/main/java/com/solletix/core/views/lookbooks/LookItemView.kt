/*
 * Shows a look image with product hotspots inside a fixed-aspect tile. bindViewModel turns layout
 * changes into one shared stream of this view's size, feeds it to the view model for the image,
 * the image size and the hotspot state, and returns a single Disposable that undoes all of this.
 * onMeasure asks the bound view model for the image size, and onLayout places the hotspots once
 * the image has a real size. setParallax, called from outside, shifts the image and the hotspots
 * together and reports visibility back to the view model.
 */
package com.solletix.core.views.lookbooks

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.solletix.core.R
import com.solletix.core.library.presentation.DefaultAnimators
import com.solletix.core.library.reactive3.bindings.RxView
import com.solletix.core.models.home.GridTileEntry
import com.solletix.core.ui.AspectFrameLayout
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.lookbooks.LookItemViewModelInterface
import com.solletix.core.views.Viewable
import com.solletix.core.views.util.HotspotManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class LookItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : AspectFrameLayout(
        context, attrs, defStyleAttr, defStyleRes
), Viewable<LookItemView> {

    private var itemImage: ImageView? = null
    /**
     * Derived from the view's Android resources, not the view model's Resources.
     */
    private val density: Float by lazy { resources.displayMetrics.density }
    private val hotspotManager: HotspotManager = HotspotManager(this)

    /**
     * Maximum vertical shift in pixels. It stays 0 until bindViewModel sets it, so setParallax
     * moves nothing before binding.
     */
    private var parallaxMargin: Float = 0F
    private var viewModel: LookItemViewModelInterface? = null

    init {
        setAspectRatio((1.0 / GridTileEntry.ASPECT_RATIO).toFloat())
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The image child comes from inflation with the item_image id; the !! uses below assume it
        // exists.
        itemImage = findViewById(R.id.item_image)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredDimens = intArrayOf(measuredWidth, measuredHeight)
        // viewModel is dereferenced here with !!, so bindViewModel must run before the first
        // measure pass. The returned [width, height] is applied to the image as an exact size.
        val imageDimens = viewModel!!.getCurrentImageSize(measuredDimens)
        itemImage!!.measure(
                View.MeasureSpec.makeMeasureSpec(imageDimens[0], View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(imageDimens[1], View.MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val imageWidth = itemImage!!.measuredWidth
        val imageHeight = itemImage!!.measuredHeight
        // Hotspots are placed once, as soon as the image has a real size
        if (hotspotManager.size() == 0 && imageWidth > 0 && imageHeight > 0 && viewModel != null) {
            val viewModel = this.viewModel!!
            hotspotManager.setHotspots(
                    viewModel.hotspots,
                    viewModel.hotspotIcon,
                    imageWidth,
                    imageHeight,
                    itemImage!!.translationY,
                    viewModel.resources
            )
        }
    }

    override fun asView(): LookItemView {
        return this
    }

    fun bindViewModel(viewModel: LookItemViewModelInterface): Disposable {
        // Clears hotspots from any earlier binding before the new view model adds its own.
        hotspotManager.reset()
        this.viewModel = viewModel
        val disposables = CompositeDisposable()
        disposables.add(viewModel.bind(hotspotManager))

        // Both values are 0 if the view has not been laid out yet.
        val viewDimensions = intArrayOf(width, height)
        // startWithItem emits the current size before any layout change, and distinctUntilChanged
        // skips relayouts that keep the size. replay(1).refCount gives the subscribers below one
        // upstream subscription, and each of them receives the latest size.
        val dimensionsStream = RxView.layoutChanges(this)
                .map { change -> intArrayOf(change.newRect.width(), change.newRect.height()) }
                .startWithItem(viewDimensions)
                .distinctUntilChanged()
                .replay(1)
                .refCount()

        val imageViewData = dimensionsStream
        // 25 dp in pixels; for example, density 3 gives 75 px.
        parallaxMargin = density * 25f
        // Clears any parallax shift left from a previous binding.
        itemImage!!.setTranslationY(0f)
        disposables.add(
                viewModel.getImage(context, imageViewData).subscribe { change ->
                    DefaultAnimators.updateImage(itemImage!!, DrawableChange.create(change)).start()
                }
        )
        
        // Sizes the image view from the same shared size stream.
        val imageSizeStream = LookItemViewModelInterface.getImageSize(viewModel.resources, imageViewData)
        disposables.add(imageSizeStream.subscribe{ itemSize ->
            handleImageSizeChange(itemSize)
        })

        disposables.add(
                viewModel.hotspotStateChanges(context, dimensionsStream)
                        .doOnNext {
                            val productIds = this@LookItemView.viewModel!!.hotspots
                            if (!productIds.isEmpty()) {
                                val productId = productIds[0].productIds[0]
                            }
                        }
                        .subscribe{ change ->
                            hotspotManager.handleHotspotStateChange(change)
                        }
        )

        // Runs when the returned Disposable is disposed: it removes hotspots and drops the image
        // drawable, so a reused view starts empty.
        disposables.add(
                Disposable.fromAction {
                    hotspotManager.reset()
                    itemImage!!.setImageDrawable(null)
                }
        )
        return disposables
    }


    // Shifts image and hotspots vertically and reports how much of the view is on screen
    fun setParallax(parallax: Float) {
        // A parallax of 1 gives no shift, 0 moves up by the full margin, and 2 moves down by it.
        // With a 75 px margin, 0.5 gives -37.5 px.
        val dy = (parallax - 1f) * parallaxMargin
        itemImage!!.setTranslationY(dy)
        hotspotManager.setTranslationY(dy)

        val rootVisibleRect = Rect()
        // Fills the rect with the part of this view that is visible on screen. For example, 300
        // visible px of a 600 px view reports 0.5.
        getGlobalVisibleRect(rootVisibleRect)
        if (height > 0 && viewModel != null) {
            viewModel!!.setPercentVisible(rootVisibleRect.height().toFloat() / height)
        }
    }

    /**
     * The new size is applied only when its width differs from this view's width; a size with the
     * same width leaves the image layout unchanged.
     */
    private fun handleImageSizeChange(size: IntArray) {
        if (width != size[0]) {
            val lp = itemImage!!.getLayoutParams()
            lp.width = size[0]
            lp.height = size[1]
            itemImage!!.setLayoutParams(lp)
        }
    }
}
