/* A stand-in for Toro's ToroPlayerHelper (im.ene.toro, not served): the playback a ToroPlayer delegates to. */
package im.ene.toro.helper;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public abstract class ToroPlayerHelper {
    protected final Container container;
    protected final ToroPlayer player;

    protected ToroPlayerHelper(Container container, ToroPlayer player) {
        this.container = container;
        this.player = player;
    }

    /** Prepares playback, resuming from playbackInfo when it has a position. */
    public abstract void initialize(PlaybackInfo playbackInfo);

    public abstract void play();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract PlaybackInfo getLatestPlaybackInfo();

    public abstract void release();
}
