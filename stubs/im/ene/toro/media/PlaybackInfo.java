/* A stand-in for Toro's PlaybackInfo (im.ene.toro, not served): where a player was. */
package im.ene.toro.media;

public class PlaybackInfo {
    public int resumeWindow;
    public long resumePosition;

    public PlaybackInfo() {
        this(-1, -1);
    }

    public PlaybackInfo(int resumeWindow, long resumePosition) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
    }
}
