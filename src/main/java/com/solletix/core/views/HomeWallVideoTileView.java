/*
 * Extends the plain tile: the parent's still stays underneath, and a player view inflated on top
 * shows the video. With video enabled, a bind waits for the first measured size and asks the view
 * model for a URL for the longer side. It then builds a muted, looping ExoPlayer that reads
 * through the video cache. The first rendered frame is passed back to the view model as its
 * thumbnail. The returned disposable ends the parent binding and the size wait, and releases the
 * player.
 */
package com.solletix.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.solletix.core.R;
import com.solletix.core.viewmodels.home.HomeWallTileViewModel;
import com.solletix.core.viewmodels.home.tiles.VideoTileViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A video tile: its still, and over it the video, muted and looping, when video may play (VideoTileViewModel.isVideoEnabled).
 */
public class HomeWallVideoTileView extends HomeWallPlainTileView {
  /**
   * Reads go through this cache first; bytes it lacks come from the network source.
   */
  private final Cache videoCache;
  private final SimpleExoPlayerView playerView;

  public HomeWallVideoTileView(Context context, Cache videoCache) {
    super(context);
    this.videoCache = videoCache;
    // Inflated without attaching, so its layout params come from this parent; added after the
    // image, so it draws on top.
    playerView = (SimpleExoPlayerView) LayoutInflater.from(context).inflate(R.layout.home_wall_video_player, this, false);
    addView(playerView);
  }

  @Override
  public Disposable bindViewModel(HomeWallTileViewModel viewModel) {
    VideoTileViewModel video = (VideoTileViewModel) viewModel;
    // With video off, the tile binds only the still and builds no player.
    if (!video.isVideoEnabled()) return super.bindViewModel(viewModel);
    return new CompositeDisposable(super.bindViewModel(viewModel),
        sizes().firstElement().subscribe(size -> play(video, video.getVideoUrl(Math.max(size[0], size[1])))),
        Disposable.fromAction(this::release));
  }

  private void play(VideoTileViewModel video, String url) {
    // A new player on every bind; release() on dispose frees it.
    SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultRenderersFactory(getContext()),
        new DefaultTrackSelector(getContext()), new DefaultLoadControl());
    // Volume 0 mutes the video.
    player.setVolume(0);
    player.setRepeatMode(Player.REPEAT_MODE_ALL);
    player.addVideoListener(new VideoListener() {
      @Override
      public void onRenderedFirstFrame() {
        // Assumes the layout uses a TextureView surface; getBitmap copies the frame that was just
        // rendered.
        video.setThumbnail(((TextureView) playerView.getVideoSurfaceView()).getBitmap());
      }
    });
    player.setMediaSource(new ProgressiveMediaSource.Factory(new CacheDataSource.Factory().setCache(videoCache)
        .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(getContext()))).createMediaSource(MediaItem.fromUri(url)));
    player.prepare();
    // Playback starts on its own as soon as enough of the video is buffered.
    player.setPlayWhenReady(true);
    playerView.setPlayer(player);
  }

  private void release() {
    // Works whether or not play ran: with no size yet, there is no player to release, and
    // setPlayer(null) detaches the view for the next bind.
    if (playerView.getPlayer() != null) playerView.getPlayer().release();
    playerView.setPlayer(null);
  }
}
