/*
 * Drives one ExoPlayer for a video that Toro manages. initialize builds the player, or reuses the
 * one kept from an earlier call, attaches it to the cell's PlayerView, loads uri, restores a saved
 * position and prepares. play and pause only switch playWhenReady, and getLatestPlaybackInfo
 * reports the current window and position. release detaches and frees the player. Media is read
 * through a CacheDataSource over the given cache, with the default data source for what it lacks.
 */
package com.solletix.core.library.video

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import im.ene.toro.ToroPlayer
import im.ene.toro.helper.ToroPlayerHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

/** Plays [uri] in the ToroPlayer's PlayerView, reading through [cache] so each video loads once. */
class CachingExoPlayerHelper(container: Container, private val cache: Cache, player: ToroPlayer, private val uri: Uri) :
    ToroPlayerHelper(container, player) {
    /**
     * Null before initialize and after release; the other overrides then do nothing or report
     * defaults.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    override fun initialize(playbackInfo: PlaybackInfo?) {
        val context = container.context
        val exoPlayer = exoPlayer ?: SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(
                CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultDataSourceFactory(context))))
            .build().also { exoPlayer = it }
        (player.playerView as PlayerView).player = exoPlayer
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        // Only a non-negative resumePosition is sought to; otherwise playback starts from the
        // item's beginning, and a negative window index is raised to 0.
        if (playbackInfo != null && playbackInfo.resumePosition >= 0) {
            exoPlayer.seekTo(playbackInfo.resumeWindow.coerceAtLeast(0), playbackInfo.resumePosition)
        }
        // Runs after setMediaItem and the seek, so loading starts with the given item at the
        // chosen position.
        exoPlayer.prepare()
    }

    override fun play() {
        exoPlayer?.playWhenReady = true
    }

    override fun pause() {
        exoPlayer?.playWhenReady = false
    }

    override fun isPlaying() = exoPlayer?.playWhenReady == true

    /**
     * With no player, an empty PlaybackInfo is returned.
     */
    override fun getLatestPlaybackInfo() = exoPlayer?.let { PlaybackInfo(it.currentWindowIndex, it.currentPosition) } ?: PlaybackInfo()

    override fun release() {
        (player.playerView as PlayerView).player = null
        exoPlayer?.release()
        // Clearing the field makes the next initialize build a new player.
        exoPlayer = null
    }
}
