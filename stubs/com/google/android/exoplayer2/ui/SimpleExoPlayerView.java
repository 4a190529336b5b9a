/*
 * A stand-in for ExoPlayer's SimpleExoPlayerView (removed in 2.10; 2.14.2 is served): 2.14.2's
 * PlayerView, whose player is a SimpleExoPlayer as the old view's was.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return (SimpleExoPlayer) super.getPlayer();
    }
}
