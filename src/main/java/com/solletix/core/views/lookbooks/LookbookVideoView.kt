/*
 * Binds an inflated player layout to a LookbookVideoViewModel, with children found by id. It
 * attaches the view model's player and turns taps and swipes, via a GestureDetector, into view
 * model calls. The restart and retry buttons emit view model events. The first state's action
 * stream drives the actions overlay, and the video state chooses which of the buffering, restart
 * and retry views shows. Disposing stops both subscriptions and removes the touch listener; the
 * player and the click listeners stay set.
 */
package com.solletix.core.views.lookbooks

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.solletix.core.R
import com.solletix.core.viewmodels.lookbooks.LookbookVideoViewModel
import com.solletix.core.viewmodels.lookbooks.LookbookVideoViewModel.Event
import com.solletix.core.views.VideoActionsView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo

/**
 * The video lookbook's player: a tap plays or pauses, a swipe moves to the next or previous
 * product; shows the action taken, a spinner while buffering, a restart button at the end and a
 * retry button when the video fails.
 */
class LookbookVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * READY shows none of the three overlays; each other state shows exactly one.
     */
    enum class State { READY, BUFFERING, ENDED, FAILED }

    enum class FadeEffect { IDLE, FADE_OUT }

    fun bindViewModel(viewModel: LookbookVideoViewModel): Disposable {
        val disposables = CompositeDisposable()
        val actions = findViewById<VideoActionsView>(R.id.lookbook_video_actions)
        val buffering = findViewById<View>(R.id.lookbook_video_buffering)
        val restart = findViewById<View>(R.id.lookbook_video_restart)
        val retry = findViewById<View>(R.id.lookbook_video_retry)

        findViewById<SimpleExoPlayerView>(R.id.exoplayer_view).player = viewModel.player
        // A tap emits Event.Touch, and a swipe is passed to onSwipe.
        val gestures = GestureDetector(context, HSGestureDetector({ viewModel.events.onNext(Event.Touch) }, viewModel::onSwipe))
        // Returns the detector's result, so only touches it handles count as consumed.
        setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
        restart.setOnClickListener { viewModel.events.onNext(Event.Restart) }
        retry.setOnClickListener { viewModel.events.onNext(Event.RetryLoading) }

        // take(1) means only the first state's action stream feeds the overlay; later states do
        // not change which stream is followed.
        viewModel.state.take(1).switchMap { it.videoAction }.subscribe(actions::triggerAction).addTo(disposables)
        // distinctUntilChanged leaves the overlays untouched while the video state stays the same.
        viewModel.state.map { it.videoState }.distinctUntilChanged().subscribe { state ->
            buffering.visibility = if (state == State.BUFFERING) VISIBLE else GONE
            restart.visibility = if (state == State.ENDED) VISIBLE else GONE
            retry.visibility = if (state == State.FAILED) VISIBLE else GONE
        }.addTo(disposables)
        // Removing the listener on dispose stops gestures from reaching a view model that is no
        // longer bound.
        disposables.add(Disposable.fromAction { setOnTouchListener(null) })
        return disposables
    }
}
