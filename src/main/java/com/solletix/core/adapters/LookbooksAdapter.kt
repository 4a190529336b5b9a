/*
 * Lists lookbooks whose rows can autoplay a video preview. Each row's view type is the lookbook
 * type's ref, and every holder is also a Toro player. A Toro Container calls initialize, play,
 * pause and release on the holders, and it uses wantsToPlay and getPlayerOrder to choose which
 * rows play. For video items, initialize builds a CachingExoPlayerHelper backed by the shared
 * cache and sets the player to play muted and on a loop. When Toro asks for the current playback
 * info, the holder grabs the displayed frame and passes it to the model as a thumbnail.
 */
package com.solletix.core.adapters

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.video.VideoListener
import com.solletix.core.R
import com.solletix.core.library.video.CachingExoPlayerHelper
import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.viewmodels.lookbooks.LookbooksItemViewModel
import com.solletix.core.views.lookbooks.LookbookItemView
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import im.ene.toro.ToroPlayer
import im.ene.toro.helper.ToroPlayerHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rx.Subscription

class LookbooksAdapter(private val cacheInstance : Cache) : RecyclerViewAdapter<LookbooksItemViewModel, LookbookItemView>() {

    override fun getItemViewType(position: Int): Int {
        // If the item or its type is null, the row falls back to the IMAGE ref.
        return viewModel.getObject(position)?.type?.ref ?: Lookbook.Type.IMAGE.ref
    }

    override fun doOnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<LookbooksItemViewModel, LookbookItemView> {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.lookbooks_item, parent, false) as LookbookItemView


        return LookbooksTileViewHolder(view, cacheInstance)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder<LookbooksItemViewModel, LookbookItemView>) {
        super.onViewAttachedToWindow(holder)

        // The row is forced to full width on every attach, whatever the inflated layout params
        // say.
        holder.getItemView()?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }


    inner class LookbooksTileViewHolder(itemView: LookbookItemView, private val cacheInstance: Cache) : RecyclerViewAdapter.ViewHolder<LookbooksItemViewModel, LookbookItemView> (itemView), ToroPlayer {

        /**
         * Set by the video listener once the first frame has rendered, and cleared by each
         * initialize. It gates frame grabbing in getCurrentPlaybackInfo.
         */
        internal var renderedFirstFrame: Boolean = false
        /**
         * Stays null until a video item is initialized, and is null again after release. While it
         * is null, play, pause and isPlaying do nothing or report false.
         */
        private var playerHelper: ToroPlayerHelper? = null

        private val simplePlayerView: SimpleExoPlayerView by lazy {
            itemView.findViewById<SimpleExoPlayerView>(R.id.lookbooks_video_player)
        }


        override fun bindViewModel(): Subscription {
            // The composite wraps the single binding disposable so it can be converted to an
            // RxJava 1 Subscription.
            val cd = CompositeDisposable()
            cd.add(getItemView()!!.bindViewModel(model!!))

            return RxJavaInterop.toV1Subscription(cd)
        }

        override fun getPlayerView(): View {
            return simplePlayerView
        }

        override fun getCurrentPlaybackInfo(): PlaybackInfo {
            var playbackInfo = playerHelper?.latestPlaybackInfo ?: PlaybackInfo()

            // A frame exists to grab only after the first frame has rendered. If the grab returns
            // null, a fresh PlaybackInfo replaces the latest one. Otherwise the bitmap goes to the
            // model as a thumbnail and the latest info is returned.
            if (renderedFirstFrame) {
                val view = this.itemView as? LookbookItemView
                val bitmap = view?.grabFrame()

                if (bitmap == null) {
                    playbackInfo = PlaybackInfo()
                }
                else {
                    model?.onThumbnailNotNull(bitmap)
                }
            }
            return playbackInfo
        }

        override fun initialize(container: Container, playbackInfo: PlaybackInfo?) {
            // Cleared so that no frame is grabbed until the new playback has rendered.
            renderedFirstFrame = false

            model?.let { model ->
                if (model.type == Lookbook.Type.VIDEO) {
                    // The helper is built once per holder and reused by later initialize calls
                    // until release.
                    if (playerHelper == null) {
                        // VIDEO items are expected to carry a VideoLookbook, and only the small
                        // preview URL is played.
                        val previewPlayableUrl = (model.look as Lookbook.VideoLookbook).videoPreview.small

                        playerHelper = CachingExoPlayerHelper(container,
                            cacheInstance,
                            this,
                            Uri.parse(previewPlayableUrl)
                        )
                    }
                    playerHelper?.initialize(playbackInfo)

                    simplePlayerView.player.addVideoListener(object: VideoListener {
                        override fun onRenderedFirstFrame() {
                            renderedFirstFrame = true
                        }

                        override fun onVideoSizeChanged(
                            width: Int,
                            height: Int,
                            unappliedRotationDegrees: Int,
                            pixelWidthHeightRatio: Float
                        ) {
                        }
                    })
                    // The preview plays silently and repeats without end.
                    simplePlayerView.player.volume = 0f
                    simplePlayerView.player.repeatMode = SimpleExoPlayer.REPEAT_MODE_ALL
                }
            }
        }

        override fun release() {
            playerHelper?.release()
            // Clearing the field forces the next initialize to build a new helper.
            playerHelper = null
        }

        override fun play() {
            playerHelper?.play()
        }

        override fun pause() {
            playerHelper?.pause()
        }

        override fun isPlaying(): Boolean {
            return playerHelper?.isPlaying ?: false
        }

        override fun wantsToPlay(): Boolean {
            // Any visible fraction above zero is enough for the row to ask to play.
            return visibleAreaOffset(this, itemView.parent) > 0f
        }

        override fun getPlayerOrder(): Int {
            // The Container orders its candidate players by adapter position.
            return adapterPosition
        }

        override fun onContainerScrollStateChange(container: Container?, newState: Int) {

        }

        // Fraction (0..1) of the player view visible on screen, taking the parents' scaling into account.
        private fun visibleAreaOffset(player: ToroPlayer, parent: ViewParent?): Float {
            // Rows that are not directly inside a Toro Container never report as visible.
            if (parent == null || parent !is Container) return 0f

            val view = player.playerView

            val itemRect = Rect()
            // The drawing rect is in the view's own unscaled coordinates.
            view.getDrawingRect(itemRect)


            val scaleMatrix = getGlobalScaleMatrix(view)

            val transformedPlayerFrame = RectF(itemRect)
            scaleMatrix.mapRect(transformedPlayerFrame)
            // For example, a 200x100 view whose ancestors scale by 0.5 on both axes maps to
            // 100x50, which gives an area of 5000.
            val area = transformedPlayerFrame.width() * transformedPlayerFrame.height()

            val parentRect = Rect()
            return if (view.getGlobalVisibleRect(parentRect, Point()) && area > 0) {
                // The global visible rect is already scaled on screen. Continuing the example, a
                // visible rect of 100x25 gives 2500/5000 = 0.5, and the result is clamped to the
                // range 0..1.
                Math.min(Math.max(parentRect.height() * parentRect.width() / area, 0f), 1f)
            } else {
                0f
            }
        }

        private fun getGlobalScaleMatrix(view: View): Matrix {
            // The walk starts at the parent, so the view's own scale is not counted. It stops at
            // the first ancestor that is not a View.
            var currentView:View? = view.parent as? View
            var scaleX = 1f
            var scaleY = 1f
            while (currentView != null) {
                scaleX *= currentView.scaleX
                scaleY *= currentView.scaleY
                currentView = currentView.parent as? View
            }
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(scaleX, scaleY)
            return scaleMatrix
        }
    }
}
