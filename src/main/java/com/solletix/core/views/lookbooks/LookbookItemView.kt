/*
 * Renders one lookbook tile that shows either a still image with parallax or a video player with a
 * placeholder, depending on the bound view model's type. bindViewModel must run before the first
 * measure pass, because onMeasure asks the view model for child sizes. bindViewModel sets the
 * title and aspect ratio, then subscribes to the view model's image or thumbnail streams, fed by
 * this view's layout sizes. The returned Disposable owns those subscriptions, and disposing it
 * also clears the item image.
 */
package com.solletix.core.views.lookbooks

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.solletix.core.R
import com.solletix.core.library.presentation.DefaultAnimators
import com.solletix.core.library.reactive3.bindings.RxView
import com.solletix.core.models.home.GridTileEntry
import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.ui.AspectFrameLayout
import com.solletix.core.viewmodels.helpers.DrawableChange
import com.solletix.core.viewmodels.lookbooks.LookbooksItemViewModel
import com.solletix.core.views.Viewable
import com.solletix.core.views.util.AnimationUtil

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class LookbookItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                                 defStyleRes: Int = 0) : AspectFrameLayout(context, attrs, defStyleAttr, defStyleRes), Viewable<LookbookItemView> {

    companion object {

        private val GRADIENT_TOP_BOTTOM = intArrayOf(0, ColorUtils.setAlphaComponent(Color.BLACK, (255 * 0.45).toInt()))
    }

    private val density = resources.displayMetrics.density

    private var parallaxMargin = 0f

    private lateinit var itemImage: ImageView
    private lateinit var playerView : SimpleExoPlayerView
    private lateinit var placeholderImageView : ImageView
    private lateinit var gradientView : View
    private lateinit var titleText : TextView

    private var viewModel : LookbooksItemViewModel? = null

    /**
     * Resolves child views once after inflation. The placeholder is the player's own shutter view,
     * so video thumbnails are drawn inside the player until playback covers them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        itemImage = findViewById(R.id.lookbooks_item_item_image)
        playerView = findViewById(R.id.lookbooks_video_player)
        placeholderImageView = playerView.findViewById(R.id.exo_shutter)
        gradientView = findViewById(R.id.item_gradient_overlay)
        titleText = findViewById(R.id.item_title)

        // 255 * 0.4 truncates to 102, giving a 40% black overlay behind the title.
        gradientView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (255 * 0.4).toInt()));
    }

    /**
     * Only the child matching the type is measured at the exact size the view model computes from
     * this view's measured bounds. The other child is set to GONE.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val bounds = intArrayOf(measuredWidth, measuredHeight)

        val imageSize = viewModel!!.getCurrentImageSize(bounds, density)
        val videoSize = viewModel!!.getCurrentPlayerSize(bounds, density)

        when(viewModel!!.type) {
            Lookbook.Type.IMAGE -> {
                playerView.visibility = View.GONE
                itemImage.visibility = View.VISIBLE

                itemImage.measure(makeMeasureSpec(imageSize[0], EXACTLY), makeMeasureSpec(imageSize[1], EXACTLY))
            }
            Lookbook.Type.VIDEO -> {
                itemImage.visibility = View.GONE
                playerView.visibility = View.VISIBLE

                playerView.measure(makeMeasureSpec(videoSize[0], EXACTLY), makeMeasureSpec(videoSize[1], EXACTLY))
            }
        }
    }


    fun bindViewModel(viewModel: LookbooksItemViewModel): Disposable {
        this.viewModel = viewModel

        titleText.text = viewModel.title

        val numImages = when(viewModel.type) {
            Lookbook.Type.IMAGE -> 1
            Lookbook.Type.VIDEO -> 2
        }

        // The image type uses 1 / ASPECT_RATIO, and the video type halves that ratio because
        // numImages is 2.
        setAspectRatio(((1.0 / (GridTileEntry.ASPECT_RATIO * numImages)).toFloat()))

        val disposable = CompositeDisposable()

        when(viewModel.type) {
            Lookbook.Type.IMAGE -> {

                // share() lets the image and size subscriptions below reuse one layout-change
                // source instead of each attaching its own.
                val viewSizes = RxView.layoutChanges(this)
                        .map { intArrayOf(it.newRect.width(), it.newRect.height()) }
                        .distinctUntilChanged()
                        .share()

                // The parallax range is 25dp converted to pixels. Resetting translationY clears
                // any offset left from a previous binding of this reused view.
                parallaxMargin = 25 * density
                itemImage.translationY = 0f

                disposable.add(viewModel.getImage(context, viewSizes.distinctUntilChanged()).subscribe {
                    val updateImage = DefaultAnimators.updateImage(itemImage, DrawableChange.create(it))!!

                    // While the real image is not loaded, the title and gradient stay invisible.
                    // Once it loads, they fade in together with the image swap.
                    if(!it.productImageDrawable.imageLoaded()) {
                        titleText.alpha = 0f
                        gradientView.alpha = 0f
                        updateImage.start()
                    } else {
                        createAppearAnimator(updateImage).start()
                    }

                })

                disposable.add(viewModel.getImageSize(density, viewSizes.distinctUntilChanged()).subscribe {
                    handleImageSizeChange(it)
                })
            }
            Lookbook.Type.VIDEO -> {

                // Load Video Thumbnail

                disposable.add(viewModel.getVideoThumbnail().subscribe {
                    placeholderImageView.clearAnimation()
                    AnimationUtil.updateImage(placeholderImageView, it)
                })

                disposable.add(viewModel.getPlaceHolderImage(RxView.layoutChanges(this)
                        .map { intArrayOf(it.newRect.width(), it.newRect.height()) }
                        .distinctUntilChanged()
                        .share()
                        .distinctUntilChanged()).subscribe {
                    placeholderImageView.clearAnimation()
                    AnimationUtil.updateImage(placeholderImageView, it)
                })
            }
        }

        // Runs when the caller disposes the binding, dropping the drawable so a recycled tile does
        // not show stale content.
        disposable.add(Disposable.fromAction {
           itemImage.setImageDrawable(null)
        })

        return disposable
    }

    override fun asView(): LookbookItemView = this

    /**
     * Assumes the player renders into a TextureView. A fully transparent pixel at (0, 0) is taken
     * to mean no frame has been drawn yet, so null is returned.
     */
    fun grabFrame(): Bitmap? {
        var frame = (playerView.videoSurfaceView as TextureView).bitmap
        return if (frame?.getPixel(0, 0) == 0) null else frame
    }

    /**
     * A parallax of 1 leaves the image in place, and lower values shift it up. For example, with
     * density 2 and parallax 0.5, the shift is (0.5 − 1) × 50 = −25px.
     */
    fun setParallax(parallax: Float) {
        val parallaxPosition = parallax - 1f
        itemImage.translationY = parallaxPosition * parallaxMargin
    }

    /**
     * Layout params are rewritten only when the new width differs from this view's current width.
     * This avoids a relayout when sizes already agree.
     */
    private fun handleImageSizeChange(size: IntArray) {
        if (width != size[0]) {
            val params = itemImage.layoutParams
            params.width = size[0]
            params.height = size[1]
            itemImage.layoutParams = params
        }
    }

    /**
     * Copies the image animator's duration and interpolator onto the set, so the title and
     * gradient fades stay in step with the image change.
     */
    private fun createAppearAnimator(updateImage: Animator): Animator {
        val set = AnimatorSet()
        set.playTogether(updateImage,
                DefaultAnimators.fadeIn(titleText),
                DefaultAnimators.fadeIn(gradientView))
        set.duration = updateImage.duration
        set.interpolator = updateImage.interpolator
        return set
    }

}
