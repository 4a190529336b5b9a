/*
 * Runs a lookbook video screen: it builds an ExoPlayer whose HLS segments are read through a
 * cache, and turns player callbacks, a 10 ms timer, taps, swipes and cart open or close signals
 * into Event values. A reducer folds each event into one mutable State, which is pushed on `state`
 * after every event. `bind` must be called to wire everything: it loads the lookbook detail, and
 * `Initialise` then sorts the timeframes and prepares the player. Each loaded detail also gets a
 * new product drawer view model, whose visible index drives `ScrollTo` and whose product taps
 * become navigation requests.
 */
package com.solletix.core.viewmodels.lookbooks

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.solletix.core.R
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.models.lookbooks.LookbookDetail
import com.solletix.core.models.lookbooks.Timeframe
import com.solletix.core.repositories.LookbookRepository
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.cart.CartNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest
import com.solletix.core.views.VideoActionsView
import com.solletix.core.views.lookbooks.HSGestureDetector
import com.solletix.core.views.lookbooks.LookbookVideoView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * `id` selects the lookbook to load. The player and its data source factories are built once in
 * init, so each instance drives exactly one player.
 */
class LookbookVideoViewModel(private val id: Int,
                             private val inflater: LayoutInflater,
                             private val repository: LookbookRepository,
                             @Named("mainThread") private val mainScheduler: Scheduler,
                             @Named("computation") private val computationScheduler: Scheduler,
                             private var cacheInstance: Cache,
                             private val context: Context,
                             private val lookbookVideoProductDrawerViewModelFactory: LookbookVideoProductDrawerViewModel.Factory) : FragmentViewModel {

    /**
     * Holds the injected dependencies so callers only supply the lookbook id and an inflater.
     */
    class Factory @Inject constructor(
        private val repository: LookbookRepository,
        @Named("mainThread") private val mainScheduler: Scheduler,
        @Named("computation") private val computationScheduler: Scheduler,
        private var cacheInstance: Cache,
        private val context: Context,
        private val lookbookVideoProductDrawerViewModelFactory: LookbookVideoProductDrawerViewModel.Factory) {

        fun create(lookbookId: Int, inflater: LayoutInflater): LookbookVideoViewModel = LookbookVideoViewModel(
            lookbookId,
            inflater,
            repository,
            mainScheduler,
            computationScheduler,
            cacheInstance,
            context,
            lookbookVideoProductDrawerViewModelFactory
        )

        /**
         * Reads the id that `bundle()` stores; if the key is absent, `Bundle.getInt` returns 0.
         */
        fun create(arguments: Bundle, inflater: LayoutInflater): LookbookVideoViewModel = this.create(arguments.getInt(KEY_LOOKBOOK_VIDEO_ID), inflater)
    }


    /**
     * Events come from UI signals, the player listener and the interval timer. `Swipe` is only
     * passed on to `effects` by the reducer, not handled there.
     */
    sealed class Event {
        object Touch : Event()
        object Pause : Event()
        class Resume(val manualPause: Boolean, val isCartOpen: Boolean) : Event()
        object Buffering : Event()
        object Ready : Event()
        object Ended : Event()
        object Failed : Event()
        object Restart : Event()
        object RetryLoading : Event()
        class ScrollTo(val index: Int) : Event()
        class Initialise(val lookbookDetail: LookbookDetail) : Event()
        object VideoInterval : Event()
        class Swipe(val swipeDirection: HSGestureDetector.Swipe) : Event()
    }

    /**
     * A single instance is created per `bind` and mutated in place by the reducer.
     * `stateCountDown` holds a pending view state and the milliseconds left before it is copied
     * into `videoState`.
     */
    data class State(var player: SimpleExoPlayer,
                     var id: String? = null,
                     var visibleProductChange: Boolean = false,
                     var visibleProduct: Int = 0,
                     var stateCountDown: Pair<LookbookVideoView.State, Long>? = null,
                     var videoState: LookbookVideoView.State = LookbookVideoView.State.READY,
                     var fadeEffect: LookbookVideoView.FadeEffect = LookbookVideoView.FadeEffect.IDLE,
                     var videoAction: PublishSubject<VideoActionsView.Action> = PublishSubject.create(),
                     var manualPause: Boolean = false,
                     var hlsMediaSource: HlsMediaSource? = null,
                     var timeFrames: ArrayList<Timeframe> = arrayListOf()) {


        /**
         * Becomes true once playback reaches the first timeframe. For example, with a first
         * timestamp of 2000 and a position of 1500, it is false.
         */
        val visibleProductDrawer: Boolean
            get() = !timeFrames.isEmpty() && player.currentPosition >= timeFrames.first().timestamp

        /**
         * Returns the index of the last timeframe at or before `milSec`, which relies on the
         * ascending sort done in `Initialise`. With timestamps [0, 5000, 9000], 6000 stops at
         * index 2 and returns 1, and 9500 returns 2. A value exactly equal to the last timestamp,
         * or an empty list, gives null. A value before the first timestamp is clamped to 0.
         */
        fun indexForMilSec(milSec: Long): Int? {
            timeFrames.forEachIndexed { index, timeframe ->
                if (milSec < timeframe.timestamp) {
                    return (index - 1).coerceAtLeast(0)
                }
            }
            return if (timeFrames.isNotEmpty() && milSec > timeFrames.last().timestamp) {
                timeFrames.size - 1
            } else null
        }
    }

    override fun onCreate(fragment: Fragment, savedInstanceState: Bundle?) {
        super.onCreate(fragment, savedInstanceState)
    }

    /**
     * Bridges the RxJava 3 subject to the RxJava 1 type that the base interface expects.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        return navigationRequests.toV1Observable()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * `events` is the single input to the reducer. `effects` carries events that the reducer hands
     * back for work done outside the scan.
     */
    val events = PublishSubject.create<Event>()
    val effects = PublishSubject.create<Event>()
    val state: PublishSubject<State> = PublishSubject.create()
    val navigationRequests = PublishSubject.create<NavigationRequest>()
    /**
     * A BehaviorSubject, so the switchMaps in `bind` receive the current drawer view model even
     * when they subscribe after it was set.
     */
    var lookbookVideoProductDrawerViewModel: BehaviorSubject<LookbookVideoProductDrawerViewModel> = BehaviorSubject.create<LookbookVideoProductDrawerViewModel>()
    /**
     * Each emission restarts the lookbook detail load in `bind`.
     */
    private val retrySubject = PublishSubject.create<Unit>()
    internal var player: SimpleExoPlayer
    private val dataSourceFactory: DefaultDataSourceFactory
    /**
     * CacheDataSourceFactory wraps the data source with a cache for the video
     */
    private val hlsDataSourceFactory: CacheDataSourceFactory

    init {
//        setup player and cache
        val bandwidthMeter = DefaultBandwidthMeter()
        // Uses adaptive track selection and the default renderers and load control.
        player = ExoPlayerFactory.newSimpleInstance(context,
                DefaultRenderersFactory(context),
                DefaultTrackSelector(AdaptiveTrackSelection.Factory()),
                DefaultLoadControl())
        // The user agent is built from the app name, and the same bandwidth meter is passed to
        // both the HTTP factory and the default factory.
        val dataSourceFactory = DefaultHttpDataSourceFactory(
                Util.getUserAgent(context, context.getString(R.string.app_name)),
                bandwidthMeter
        )

        this.dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory)
        // Reads go through `cacheInstance` first and fall back to the network factory.
        hlsDataSourceFactory = CacheDataSourceFactory(cacheInstance, this.dataSourceFactory)


        player.addListener(object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            }

            override fun onLoadingChanged(isLoading: Boolean) {
            }

            // Only buffering, ready and ended are translated; other playback states emit nothing.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> events.onNext(Event.Buffering)
                    Player.STATE_READY -> {
                        events.onNext(Event.Ready)
                    }
                    Player.STATE_ENDED -> events.onNext(Event.Ended)
                }
            }

            // any playback error marks the video as failed
            override fun onPlayerError(error: ExoPlaybackException) {
                error?.run {
                    events.onNext(Event.Failed)
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

        })
    }

    /**
     * Every subscription is added to the returned disposable, so disposing it stops all of them.
     * The player itself is not released here.
     */
    fun bind(backTaps: Observable<Unit>,
             cartButtonTaps: Observable<Unit>,
             cartOpened: Observable<Boolean>): Disposable {
        val dispos = CompositeDisposable()

        backTaps
                .subscribe { navigationRequests.onNext(BackRequest) }
                .addTo(dispos)

        cartButtonTaps
                .subscribe { navigationRequests.onNext(CartNavigationRequest) }
                .addTo(dispos)

//      open the product detail for the selected product
        lookbookVideoProductDrawerViewModel
                .switchMap { viewModel ->
                    viewModel.visibleProductSubject.startWithItem(0).map { index -> Pair(viewModel, index) }
                }
                .switchMap { (viewModel, index) -> viewModel.productTaps.map { index } }
                .subscribe {
                    // The index here is the drawer's latest visible product, starting at 0 until
                    // the drawer emits, captured at the moment of a product tap. Playback is
                    // paused before navigating.
                    events.onNext(Event.Pause)
                    // Navigation uses the cached detail. If the cache has none, no request is
                    // sent, even though the pause has already been applied.
                    repository.getLookbookDetailFromCache(id)?.run {
                        navigationRequests.onNext(
                                ProductDetailNavigationRequest(MultipleDetailedProductsDatasource.Spec(
                                        this.timeframes.map { it.productId }), it))
                    }
                }
                .addTo(dispos)

        // `startWithItem` triggers the first load, and `switchMap` drops an in-flight load when a
        // retry arrives. `replay(1).refCount()` shares one load between both subscribers below.
        val lookbookDetail = retrySubject.startWithItem(Unit)
                .switchMap { repository.getLookbookDetail(id) }
                .replay(1)
                .refCount()

        lookbookDetail
                .subscribe { detail ->
                    val products = detail.timeframes.map { it.productId }
                    // A new drawer view model is created for each loaded detail. The switchMaps
                    // that read from it move over to the new one.
                    lookbookVideoProductDrawerViewModel.onNext(
                            lookbookVideoProductDrawerViewModelFactory.create(inflater, products))
                }
                .addTo(dispos)


        // The scan must subscribe before anything is pushed into `events`, because a
        // PublishSubject drops earlier items. The `Initialise` subscriber comes after it, and
        // `replay(1)` still hands that subscriber an already loaded detail. Because this is a
        // seeded scan, the seed State is emitted first.
        events.scan(State(player)) { state, event -> reducer(state, event, effects) }
                .subscribe { this@LookbookVideoViewModel.state.onNext(it) }
                .addTo(dispos)

        lookbookDetail
                .subscribe {
                    events.onNext(Event.Initialise(it))
                }
                .addTo(dispos)

//        tick every VIDEO_INTERVAL_MILLISECONDS to track playback
        Observable.interval(VIDEO_INTERVAL_MILLISECONDS, TimeUnit.MILLISECONDS, computationScheduler)
                .observeOn(mainScheduler)
                .subscribe { events.onNext(Event.VideoInterval) }
                .addTo(dispos)

        val visibleProducts =
                lookbookVideoProductDrawerViewModel.switchMap { it.visibleProductSubject }
        // `distinctUntilChanged` avoids repeated scrolls. The reducer also ignores an index equal
        // to the current `visibleProduct`, which the interval keeps in line with playback, so this
        // does not cause a seek.
        visibleProducts
                .distinctUntilChanged()
                .subscribe { events.onNext(Event.ScrollTo(it)) }
                .addTo(dispos)

        // Cart changes that arrive before `state` has emitted anything are dropped by
        // `withLatestFrom`. Opening the cart pauses playback. Closing it sends `Resume` with the
        // latest `manualPause` and `isCartOpen` set to false.
        cartOpened
                .withLatestFrom(
                        this.state.map { it.manualPause },
                        BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { isOpened, manualPause ->
                            Pair(isOpened, manualPause)
                        })
                .subscribe {
                    if (it.first) {
                        events.onNext(Event.Pause)
                    } else {
                        events.onNext(Event.Resume(it.second, it.first))
                    }
                }
                .addTo(dispos)


        // Swipes reach this point only after passing through the reducer. The target index comes
        // from the drawer's visible product, not from State.
        effects.filter { it is Event.Swipe }
                .withLatestFrom(
                        visibleProducts,
                        BiFunction<Event, Int, Pair<Event.Swipe, Int>> { event, idx ->
                            Pair(event as Event.Swipe, idx)
                        })
                .doOnNext { (event, idx) ->
                    (when (event.swipeDirection) {
                        // A left swipe moves to the next product and a right swipe to the previous
                        // one. Out-of-range results are ignored by the `ScrollTo` bounds check;
                        // for example, index 0 with a right swipe gives -1, which does nothing.
                        HSGestureDetector.Swipe.LEFT -> idx + 1
                        HSGestureDetector.Swipe.RIGHT -> idx - 1
                    }).let { index -> events.onNext(Event.ScrollTo(index)) }

                }
                .subscribe()
                .addTo(dispos)


        return dispos
    }

    /**
     * Mutates `state` and the player directly, then returns the same instance, so every emission
     * on `state` is the same object.
     */
    private fun reducer(state: State, event: Event, effects: PublishSubject<Event>): State {

        when (event) {

            // Toggles playback: it pauses only when the player is ready and already set to play;
            // in every other case it requests play.
            Event.Touch -> {
//                  already playing,pause it
                if (state.player.playbackState == Player.STATE_READY && state.player.playWhenReady) {
                    state.player.playWhenReady = false
                    state.manualPause = true
                    state.videoAction.onNext(VideoActionsView.Action.PAUSE)
                } else {
//                 resume/start play
                    state.player.playWhenReady = true
                    state.manualPause = false
                    state.videoAction.onNext(VideoActionsView.Action.PLAY)
                }

            }

            // Does not set `manualPause`, so a later `Resume` can restart playback.
            Event.Pause -> {
                state.player.playWhenReady = false
            }

            is Event.Resume -> {
               // Overwrites `manualPause` with the value carried by the event.
               state.manualPause = event.manualPause
//                do not resume if: manual pause or bag is open
                if (!state.manualPause && !event.isCartOpen) {
                    state.player.playWhenReady = true
                }
            }
//                                  SCROLL TO PRODUCT
            is Event.ScrollTo -> {
                // Requires an in-range index that differs from the current one. With timestamps
                // [0, 5000, 9000] and a position of 6000, `ScrollTo(2)` seeks to 9000 and signals
                // fast forward.
                if (state.timeFrames.size > event.index && event.index >= 0 && event.index != state.visibleProduct) {
                    state.visibleProduct = event.index
                    val timeFrame = state.timeFrames[event.index].timestamp

                    if (timeFrame > state.player.currentPosition)
                        state.videoAction.onNext(VideoActionsView.Action.FAST_FORWARD)
                    else
                        state.videoAction.onNext(VideoActionsView.Action.REWIND)
                    state.player.seekTo(timeFrame)

                }
            }

            Event.Buffering -> {
                // Delays showing buffering. At 10 ms per tick, 500 counts down to 0 after 50 ticks
                // and is applied on the 51st. A `Ready` event before then replaces the countdown,
                // so short stalls never show the buffering state.
                state.stateCountDown = Pair(LookbookVideoView.State.BUFFERING, 500L)
            }


            Event.Ready -> {
                // A zero countdown is applied on the next interval tick.
                state.stateCountDown = Pair(LookbookVideoView.State.READY, 0L)
            }

            Event.Ended -> {
                state.stateCountDown = Pair(LookbookVideoView.State.ENDED, 0L)
            }

            Event.Failed -> {
                state.stateCountDown = Pair(LookbookVideoView.State.FAILED, 0L)
            }

//                              RESTART VIDEO
            Event.Restart -> {
                // Seeks to the start and resumes playback.
                state.player.seekTo(0)
                state.player.playWhenReady = true
            }

            // Restarts the detail load, which leads to a new `Initialise` event.
            Event.RetryLoading -> retrySubject.onNext(Unit)

//                  WHEN LOOKBOOK_DETAIL IS AVAILABLE, INITIALISE AND PREPARE PLAYER
            is Event.Initialise -> {
                // Sorts the detail's own list in place by timestamp, which `indexForMilSec` and
                // `ScrollTo` seeking rely on.
                event.lookbookDetail.timeframes.apply {
                    if (size > 1) sortBy { it.timestamp }
                }

                state.timeFrames = event.lookbookDetail.timeframes
                // A failed load is retried once; no event handler or listener is attached.
                state.hlsMediaSource = HlsMediaSource.Factory(hlsDataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(1))
                        .createMediaSource(Uri.parse(event.lookbookDetail.videoUrl))

                // Prepares the player with the new source and starts playback as soon as it is
                // ready.
                state.player.prepare(state.hlsMediaSource!!)
                state.player.playWhenReady = true
            }
//          <--- KEEP TRACK OF THE LOOKBOOK PLAYER AND LOOKBOOK DATA SOURCE --->
            is Event.VideoInterval -> {
                // Runs on every tick and keeps `visibleProduct` in line with the playback
                // position.
                val position = state.player.currentPosition
//                  calculate position then get the product from indexForMilSec
                val index = state.indexForMilSec(position)
                if (index != null) {
                    state.visibleProduct = index
                }

                // While the duration is still unknown, ExoPlayer reports a negative value, so the
                // fraction is not positive and the effect stays IDLE. For example, position 57500
                // of 60000 gives about 0.958, which selects FADE_OUT.
                val fraction = position.toFloat() / (state.player.duration)
                state.fadeEffect = if (fraction > 0.95) LookbookVideoView.FadeEffect.FADE_OUT else LookbookVideoView.FadeEffect.IDLE

                // Counts the pending state down in steps of the tick length and applies it once
                // less than one tick remains.
                state.stateCountDown?.run {
//                  count down until the pending video state is applied
                    if (second >= VIDEO_INTERVAL_MILLISECONDS) {
                        state.stateCountDown = Pair(first, second - VIDEO_INTERVAL_MILLISECONDS)
                    } else {
                        state.videoState = first
                    }
                }

            }

            is Event.Swipe -> effects.onNext(event)

        }
        return state
    }

    /**
     * Swipes enter through `events` and come back out through `effects` to be resolved against the
     * drawer's index.
     */
    fun onSwipe(swipeDirection: HSGestureDetector.Swipe) {
        events.onNext(Event.Swipe(swipeDirection))
    }

    companion object {
        const val KEY_LOOKBOOK_VIDEO_ID = "keyLookbookVideoID"
        /**
         * This is the timer period and also the amount subtracted from `stateCountDown` on each
         * tick.
         */
        const val VIDEO_INTERVAL_MILLISECONDS = 10L

        /**
         * Produces the arguments that `Factory.create(Bundle, LayoutInflater)` reads back.
         */
        fun bundle(lookbookId: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(KEY_LOOKBOOK_VIDEO_ID, lookbookId)
            return bundle
        }
    }
}
